/*
 * A DBFlow model row for one queued route operation that is persisted through BaseModel.
 * Parameters and the auth token are kept as JSON strings, converted once when built and parsed
 * back on each getter call. Instances come from builder(), which pre-assigns a generated id, or
 * from copy(), which keeps the source id. Both start numRetry at 0, and incNumRetry saves the row
 * after each increment.
 */
package io.foxtrot.android.sdk.operations.models;

import com.raizlabs.android.dbflow.structure.BaseModel;

import io.foxtrot.android.sdk.internal.JsonConverter;
import io.foxtrot.android.sdk.models.IdGenerator;
import io.foxtrot.deps.google.gson.JsonObject;
import io.foxtrot.deps.google.guava.base.Charsets;
import io.foxtrot.deps.google.guava.base.MoreObjects;
import io.foxtrot.deps.google.guava.base.Objects;
import io.foxtrot.deps.google.guava.base.Preconditions;
import io.foxtrot.deps.google.guava.hash.Hashing;

public class FlowPendingOperation extends BaseModel implements RouteOperation {

  String id;

  Integer version;

  String queueGroup;

  Long sequence;

  String operation;

  String parametersJson;

  String authTokenJson;

  Integer numRetry;

  /**
   * Leaves every field null, so getVersion, getSequence and getNumRetry throw NullPointerException
   * when unboxing until the fields are filled in.
   */
  @Deprecated
  public FlowPendingOperation() {
  }

  private FlowPendingOperation(String id,
                               int version,
                               String queueGroup,
                               String operation,
                               long sequence,
                               JsonObject parameters,
                               JsonObject authToken,
                               int numRetry) {
    this.id = id;
    this.version = version;
    this.queueGroup = queueGroup;
    this.sequence = sequence;
    this.operation = operation;
    // The JsonObjects are serialized here, so later changes to the caller's objects do not alter
    // the stored operation.
    this.parametersJson = JsonConverter.toJson(parameters);
    this.authTokenJson = JsonConverter.toJson(authToken);
    this.numRetry = numRetry;
  }

  @Override
  public String getId() {
    return id;
  }

  @Override
  public String getOperation() {
    return operation;
  }

  @Override
  public JsonObject getParameters() {
    // Parses parametersJson again on every call rather than caching a parsed object.
    return JsonConverter.fromJson(parametersJson);
  }

  @Override
  public JsonObject getAuthToken() {
    return JsonConverter.fromJson(authTokenJson);
  }

  @Override
  public int getVersion() {
    return version;
  }

  @Override
  public long getSequence() {
    return sequence;
  }

  @Override
  public String getQueueGroup() {
    return queueGroup;
  }

  @Override
  public int getNumRetry() {
    return numRetry;
  }

  @Override
  public void incNumRetry() {
    // Updates memory first, then save() persists the whole row; a null numRetry throws here before
    // anything is saved.
    numRetry++;
    save();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof FlowPendingOperation)) return false;
    FlowPendingOperation that = (FlowPendingOperation) o;
    // Compares all eight stored fields, including the JSON text itself rather than parsed objects,
    // and numRetry, so the same operation at different retry counts is unequal.
    return !(!Objects.equal(id, that.id) ||
        !Objects.equal(version, that.version) ||
        !Objects.equal(queueGroup, that.queueGroup) ||
        !Objects.equal(operation, that.operation) ||
        !Objects.equal(sequence, that.sequence) ||
        !Objects.equal(parametersJson, that.parametersJson) ||
        !Objects.equal(authTokenJson, that.authTokenJson) ||
        !Objects.equal(numRetry, that.numRetry));
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(id, version, queueGroup, operation, sequence, parametersJson, authTokenJson, numRetry);
  }

  @Override
  public String toString() {
    // The auth token is shown only as its SHA-256 hash; hashString requires authTokenJson to be
    // non-null.
    return MoreObjects.toStringHelper(this)
        .add("id", id)
        .add("version", version)
        .add("queueGroup", queueGroup)
        .add("operation", operation)
        .add("sequence", sequence)
        .add("parametersJson", parametersJson)
        .add("authTokenJson", Hashing.sha256().hashString(authTokenJson, Charsets.UTF_8))
        .toString();
  }

  @Override
  public String minimalToString() {
    return MoreObjects.toStringHelper(this)
        .add("id", id)
        .add("version", version)
        .add("queueGroup", queueGroup)
        .add("operation", operation)
        .add("sequence", sequence)
        .add("authTokenJson", Hashing.sha256().hashString(authTokenJson, Charsets.UTF_8))
        .toString();
  }

  public static FlowPendingOperation copy(RouteOperation op) {
    // builder() first sets a generated id, which setId then replaces with the source's id;
    // numRetry is not copied and restarts at 0.
    return FlowPendingOperation.builder()
        .setId(op.getId())
        .setAuthToken(op.getAuthToken())
        .setOperation(op.getOperation())
        .setParameters(op.getParameters())
        .setQueueGroup(op.getQueueGroup())
        .setSequence(op.getSequence())
        .setVersion(op.getVersion())
        .build();
  }

  public static Builder builder() {
    // Each builder starts with a fresh generated id, so callers only need setId when reusing an
    // existing one.
    return new Builder().setId(IdGenerator.generate());
  }

  public static class Builder {
    private String id;
    /**
     * A primitive that defaults to 0, so a builder without setVersion still builds with version 0.
     */
    private int version;
    private String queueGroup;
    private String operation;
    /**
     * Boxed so that an unset sequence stays null and is caught in build.
     */
    private Long sequence;
    private JsonObject parameters;
    private JsonObject authToken;

    public Builder setId(String id) {
      this.id = id;
      return this;
    }

    public Builder setOperation(String operation) {
      this.operation = operation;
      return this;
    }

    public Builder setParameters(JsonObject parameters) {
      this.parameters = parameters;
      return this;
    }

    public Builder setSequence(long sequence) {
      this.sequence = sequence;
      return this;
    }

    public Builder setQueueGroup(String queueGroup) {
      this.queueGroup = queueGroup;
      return this;
    }

    public Builder setAuthToken(JsonObject authToken) {
      this.authToken = authToken;
      return this;
    }

    public Builder setVersion(int version) {
      this.version = version;
      return this;
    }

    public FlowPendingOperation build() {
      Preconditions.checkNotNull(id, "id cannot be null");
      Preconditions.checkNotNull(version, "version cannot be null");
      Preconditions.checkNotNull(queueGroup, "queueGroup cannot be null");
      Preconditions.checkNotNull(operation, "operation cannot be null");
      Preconditions.checkNotNull(sequence, "sequence cannot be null");
      Preconditions.checkNotNull(parameters, "parameters cannot be null");
      Preconditions.checkNotNull(authToken, "authToken cannot be null");

      // Every built operation starts with zero retries.
      return new FlowPendingOperation(id, version, queueGroup, operation, sequence, parameters, authToken, 0);
    }
  }
}

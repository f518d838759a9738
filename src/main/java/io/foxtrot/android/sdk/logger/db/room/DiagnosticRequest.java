/*
 * Holds one diagnostic request as a row of RoomDiagnosticRequest, with public fields that
 * DiagnosticRequestDaoImpl binds and reads column by column. from copies any BaseDiagnosticRequest
 * through its getters, and the overridden getters read the fields back, so one object serves both
 * as the stored row and as a BaseDiagnosticRequest.
 */
package io.foxtrot.android.sdk.logger.db.room;

import io.foxtrot.android.sdk.internal.BaseDiagnosticRequest;
import io.foxtrot.deps.google.gson.JsonObject;

import java.util.Objects;

import org.joda.time.DateTime;

/**
 * {@link BaseDiagnosticRequest} stored as a row of the RoomDiagnosticRequest table.
 */
public class DiagnosticRequest extends BaseDiagnosticRequest {

  public long requestId;

  public DateTime requestTimestamp;

  /**
   * Nullable, matching the nullable isComplete column; isComplete() treats null as false.
   */
  public Boolean isComplete;

  public JsonObject params;

  /**
   * @deprecated Use {@link DiagnosticRequest#from}.
   */
  @Deprecated
  public DiagnosticRequest(
      long requestId,
      DateTime requestTimestamp,
      Boolean isComplete,
      JsonObject params
  ) {
    this.requestId = requestId;
    this.requestTimestamp = requestTimestamp;
    this.isComplete = isComplete;
    this.params = params;
  }

  /**
   * Copies through the getters, so the new isComplete field is never null: a source whose own
   * isComplete field is null yields false here.
   */
  public static DiagnosticRequest from(BaseDiagnosticRequest request) {
    return new DiagnosticRequest(
        request.getRequestId(),
        request.getRequestTimestamp(),
        request.isComplete(),
        request.getParams()
    );
  }

  @Override
  public long getRequestId() {
    return requestId;
  }

  @Override
  public DateTime getRequestTimestamp() {
    return requestTimestamp;
  }

  @Override
  public boolean isComplete() {
    return Boolean.TRUE.equals(isComplete);
  }

  @Override
  public JsonObject getParams() {
    return params;
  }

  /**
   * Compares isComplete as a Boolean, so a null field and a false field are unequal even though
   * isComplete() returns false for both; the getClass check keeps subclass instances unequal.
   */
  @Override
  public boolean equals(Object o) {
    // self check
    if (this == o) {
      return true;
    }
    // null check
    if (o == null) {
      return false;
    }
    // type check and cast
    if (getClass() != o.getClass()) {
      return false;
    }
    DiagnosticRequest other = (DiagnosticRequest) o;
    return requestId == other.requestId
        && Objects.equals(requestTimestamp, other.requestTimestamp)
        && Objects.equals(isComplete, other.isComplete)
        && Objects.equals(params, other.params);
  }

  @Override
  public int hashCode() {
    return Objects.hash(requestId, requestTimestamp, isComplete, params);
  }
}

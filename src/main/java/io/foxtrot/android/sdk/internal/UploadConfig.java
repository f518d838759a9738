/*
 * Immutable holder for upload settings: how often pending locations are sent, how many go in each
 * batch, and which optional record fields to include. Instances are built through Builder,
 * starting from defaults, and equals and hashCode cover all three fields.
 */
package io.foxtrot.android.sdk.internal;

import io.foxtrot.common.core.models.LocationRecord;
import io.foxtrot.deps.google.guava.base.MoreObjects;
import io.foxtrot.deps.google.guava.base.Objects;

import java.util.EnumSet;

public final class UploadConfig {
  private final long uploadIntervalMillis;
  private final int batchSize;
  private final EnumSet<LocationRecord.OptionalField> optionalFields;

  private UploadConfig(
      long uploadIntervalMillis,
      int batchSize,
      EnumSet<LocationRecord.OptionalField> optionalFields) {
    this.uploadIntervalMillis = uploadIntervalMillis;
    this.batchSize = batchSize;
    // The EnumSet is kept as passed, and getOptionalFields returns the same instance. The set is
    // therefore shared with whoever supplied or reads it, and changing it changes this config's
    // equality and hash.
    this.optionalFields = optionalFields;
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Has an implicit public constructor, so new UploadConfig.Builder() works as well as builder().
   */
  public static class Builder {
    /**
     * Defaults: 30000 ms interval, batches of 100, and every optional field.
     */
    private long uploadIntervalMillis = 30000L;

    private int batchSize = 100;

    private EnumSet<LocationRecord.OptionalField> optionalFields =
        EnumSet.allOf(LocationRecord.OptionalField.class);

    /** Interval at which new locations are sent to the backend. */
    public Builder setUploadIntervalMillis(long uploadIntervalMillis) {
      this.uploadIntervalMillis = uploadIntervalMillis;
      return this;
    }

    /** Number of locations sent at a time to the backend. */
    public Builder setBatchSize(int batchSize) {
      this.batchSize = batchSize;
      return this;
    }

    /** Optional location fields to include during upload requests. */
    public Builder setOptionalFields(EnumSet<LocationRecord.OptionalField> optionalFields) {
      this.optionalFields = optionalFields;
      return this;
    }

    public UploadConfig build() {
      return new UploadConfig(uploadIntervalMillis, batchSize, optionalFields);
    }
  }

  public long getUploadIntervalMillis() {
    return uploadIntervalMillis;
  }

  public int getBatchSize() {
    return batchSize;
  }

  public EnumSet<LocationRecord.OptionalField> getOptionalFields() {
    return optionalFields;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof UploadConfig)) {
      return false;
    }
    UploadConfig that = (UploadConfig) o;
    // Objects.equal on an EnumSet compares contents, so two sets holding the same fields are
    // equal.
    return Objects.equal(uploadIntervalMillis, that.uploadIntervalMillis)
        && Objects.equal(batchSize, that.batchSize)
        && Objects.equal(optionalFields, that.optionalFields);
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(uploadIntervalMillis, batchSize, optionalFields);
  }

  @Override
  public String toString() {
    // The labels differ from the field names: locationUploadIntervalInMillis and
    // locationBatchSize.
    return MoreObjects.toStringHelper(this)
        .add("locationUploadIntervalInMillis", uploadIntervalMillis)
        .add("locationBatchSize", batchSize)
        .add("optionalFields", optionalFields)
        .toString();
  }
}

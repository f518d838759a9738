/*
 * Represents one stored log line: its row sequence, timestamp, verbosity level and compressed log
 * bytes, held in public fields that LogEntryDaoImpl binds and fills. New entries come from the
 * builder with no sequence, which the database assigns on insert, while entries read back get it
 * set by the DAO. equals and hashCode compare timestamps by milliseconds and the log by array
 * content.
 */
package io.foxtrot.android.sdk.logger.db.room;

import io.foxtrot.android.sdk.logger.models.LogEntry;
import io.foxtrot.android.sdk.logger.models.VerbosityLevel;

import java.util.Arrays;
import java.util.Objects;

import org.joda.time.DateTime;

/**
 * {@link LogEntry} implementation for Room.
 */
public class RoomLogEntry implements LogEntry {
  public Long sequenceNumber;

  public DateTime timestamp;

  public VerbosityLevel verbosityLevel;

  public byte[] gzipLog;


  /**
   * @deprecated Use {@link RoomLogEntry#builder}.
   */
  @Deprecated
  public RoomLogEntry(DateTime timestamp, VerbosityLevel verbosityLevel, byte[] gzipLog) {
    // Keeps the caller's byte array rather than a copy, so later changes to that array show
    // through getLog.
    this.timestamp = timestamp;
    this.verbosityLevel = verbosityLevel;
    this.gzipLog = gzipLog;
  }

  private RoomLogEntry(Builder b) {
    this.timestamp = b.timestamp;
    this.verbosityLevel = b.verbosityLevel;
    this.gzipLog = b.gzipLog;
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public long getSequenceNumber() {
    // Unboxes the field, so calling this on an entry whose sequence is still null throws
    // NullPointerException.
    return sequenceNumber;
  }

  @Override
  public DateTime getTimestamp() {
    return timestamp;
  }

  @Override
  public VerbosityLevel getVerbosityLevel() {
    return verbosityLevel;
  }

  @Override
  public byte[] getLog() {
    return gzipLog;
  }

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
    // The result is true only when sequence, timestamp millis, level and log contents all match;
    // any single difference makes the ternary yield false.
    RoomLogEntry other = (RoomLogEntry) o;
    //cannot compare timestamp as DateTime.equals checks both the value and the timezone.
    return !Objects.equals(sequenceNumber, other.sequenceNumber)
        || !Objects.equals(timestamp.getMillis(), other.timestamp.getMillis())
        || verbosityLevel != other.verbosityLevel
        || !Arrays.equals(gzipLog, other.gzipLog) ? false : true;

  }

  @Override
  public int hashCode() {
    // Uses timestamp millis so entries equal under equals hash alike whatever their time zone; a
    // null timestamp is accepted here.
    return Objects.hash(sequenceNumber, timestamp == null ? null : timestamp.getMillis(),
        verbosityLevel) * 31
        + Arrays.hashCode(gzipLog);
  }

  public static final class Builder {
    private DateTime timestamp;
    private VerbosityLevel verbosityLevel;
    private byte[] gzipLog;

    private Builder() {
    }

    public Builder setTimestamp(DateTime timestamp) {
      this.timestamp = timestamp;
      return this;
    }

    public Builder setVerbosityLevel(VerbosityLevel verbosityLevel) {
      this.verbosityLevel = verbosityLevel;
      return this;
    }

    public Builder setGzipLog(byte[] gzipLog) {
      this.gzipLog = gzipLog;
      return this;
    }

    public RoomLogEntry build() {
      return new RoomLogEntry(this);
    }
  }
}

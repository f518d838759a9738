/*
 * Read-only view of one log record: raw bytes, sequence number, timestamp and verbosity.
 */
package io.foxtrot.android.sdk.logger.models;

import org.joda.time.DateTime;

public interface LogEntry {
    byte[] getLog();
    long getSequenceNumber();
    DateTime getTimestamp();
    VerbosityLevel getVerbosityLevel();
}

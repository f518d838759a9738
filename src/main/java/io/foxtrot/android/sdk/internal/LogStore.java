package io.foxtrot.android.sdk.internal;

import io.foxtrot.android.sdk.logger.models.LogEntry;
import io.foxtrot.android.sdk.logger.models.VerbosityLevel;

import java.util.Iterator;
import java.util.List;

import org.joda.time.DateTime;

/**
 * Storage for persisted log entries. HandlerLogger calls append from its handler thread, so writes
 * arrive off the thread that logged the message.
 */
public interface LogStore {

  /**
   * Stores a log entry.
   *
   * @param beganAt The time at which the log entry was created.
   * @param level   The severity of the log entry.
   * @param message The log's message and exception stack trace, if applicable.
   */
  void append(DateTime beganAt, VerbosityLevel level, String message);

  /** Count entries for the given verbosity level. */
  long countEntries(VerbosityLevel verbosityLevel);

  /** Batch-fetch full entries for the given IDs. */
  List<LogEntry> getEntries(List<Long> batchIds);

  /** Page through batches of IDs of entries for the given verbosity level. */
  Iterator<List<Long>> idBatches(int batchSize, VerbosityLevel maxVerbosity, int batchNum);
}

/*
 * Stores SDK log lines through LogEntryDao and reads them back in id batches. append compresses
 * each line, inserts it and, every so many writes, trims the table to the configured maximum. Both
 * thresholds live in an AtomicReference that the listener registered by create replaces whenever
 * the sync scheduler reports a new remote config. Readers get newest-first sequence numbers in
 * batches from idBatches, then load each batch with getEntries.
 */
package io.foxtrot.android.sdk.logger.db.room;

import io.foxtrot.android.sdk.internal.CacheConfig;
import io.foxtrot.android.sdk.internal.ConfigListener;
import io.foxtrot.android.sdk.internal.ConfigRefs;
import io.foxtrot.android.sdk.internal.GzipUtils;
import io.foxtrot.android.sdk.internal.LogStore;
import io.foxtrot.android.sdk.internal.RemoteConfig;
import io.foxtrot.android.sdk.internal.SyncScheduler;
import io.foxtrot.android.sdk.logger.models.LogEntry;
import io.foxtrot.android.sdk.logger.models.VerbosityLevel;
import io.foxtrot.deps.google.guava.collect.Iterators;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.joda.time.DateTime;

/**
 * {@link LogStore} implemented in terms of Room.
 */
public class RoomLogRepository implements LogStore {

  private final LogEntryDao dao;
  /**
   * Kept in memory only, so every new repository starts at 0 and trims on its first append.
   */
  private AtomicInteger writeCount = new AtomicInteger(0);
  private final AtomicReference<CacheConfig> configRef;

  public RoomLogRepository(LogEntryDao dao, CacheConfig config) {
    this.dao = dao;
    this.configRef = new AtomicReference<CacheConfig>(config);
  }

  public static RoomLogRepository create(
      LogEntryDao dao,
      SyncScheduler syncScheduler,
      CacheConfig config
  ) {
    final RoomLogRepository repository = new RoomLogRepository(dao, config);
    ConfigListener listener = new ConfigListener() {
      @Override
      public void onConfigChanged(RemoteConfig rc) {
        repository.updateConfig(readConfig(rc));
      }
    };
    syncScheduler.addListener(listener);
    return repository;
  }

  @Override
  public void append(DateTime timestamp, VerbosityLevel verbosityLevel, String log) {
    RoomLogEntry entry = RoomLogEntry.builder()
        .setTimestamp(timestamp)
        .setVerbosityLevel(verbosityLevel)
        .setGzipLog(GzipUtils.compress(log))
        .build();
    dao.insert(entry);
    // getAndIncrement returns the value before counting, so with a period of 10 the 1st, 11th and
    // 21st appends trim; a period of 0 makes the modulo throw ArithmeticException.
    if (writeCount.getAndIncrement() % configRef.get().getCheckAndClearOldEntriesPeriod() == 0) {
      flush();
    }
  }

  private void flush() {
    // Reads the config at call time, so a new maxEntries applies from the next trim.
    dao.trimTo(configRef.get().getMaxEntries());
  }

  @Override
  public List<LogEntry> getEntries(List<Long> ids) {
    // A List<RoomLogEntry> is not a List<LogEntry>, so the entries are copied into a new list of
    // the wider type.
    List<RoomLogEntry> roomEntries = dao.getEntries(ids);
    // convert List<RoomLogEntry> to List<LogEntry>
    return new ArrayList<LogEntry>(roomEntries);
  }

  @Override
  public Iterator<List<Long>> idBatches(int limit, VerbosityLevel minVerbosityLevel, int batchSize) {
    // Guava's partition yields consecutive sublists of batchSize, the last possibly shorter: 250
    // ids with batchSize 100 give batches of 100, 100 and 50.
    return Iterators.partition(dao.getSequences(limit, minVerbosityLevel.get()).iterator(), batchSize);
  }

  @Override
  public long countEntries(VerbosityLevel minVerbosityLevel) {
    return dao.count2(minVerbosityLevel.get());
  }

  private void updateConfig(CacheConfig config) {
    ConfigRefs.update(configRef, config);
  }

  /**
   * Reads the cache config from a remote config.
   *
   * @param rc the remote config
   * @return the cache config
   */
  public static CacheConfig readConfig(RemoteConfig rc) {
    int maxEntries = rc.getInt("sdk.log.max_entries");
    int checkAndClearOldEntriesPeriod = rc.getInt(
        "sdk.log.check_and_clear_old_entries_period"
    );
    return CacheConfig.builder()
        .setMaxEntries(maxEntries)
        .setCheckAndClearOldEntriesPeriod(checkAndClearOldEntriesPeriod)
        .build();
  }
}

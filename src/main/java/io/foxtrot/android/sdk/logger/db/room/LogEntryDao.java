package io.foxtrot.android.sdk.logger.db.room;

import java.util.List;

public abstract class LogEntryDao {

  // Returns sequence numbers in reverse order.
  abstract public List<Long> getSequences(int limit, int minLevel);

  // sqlite3 does not automatically order results, so entries come back ordered by sequence.
  abstract public List<RoomLogEntry> getEntries(List<Long> sequences);

  abstract public long count2(int minLevel);

  abstract public void insert(RoomLogEntry entry);

  /**
   * Keeps the maxEntries rows with the highest sequence and deletes the rest.
   */
  abstract public void trimTo(int maxEntries);
}

/*
 * Supplies the log entry DAO on demand. Each get asks the provider for a RoomLogDatabase and
 * passes it to the module's provideLogDao. This class keeps no result, so repeated calls repeat
 * both steps.
 */
package io.foxtrot.android.sdk.internal;

import io.foxtrot.android.sdk.logger.db.room.LogEntryDao;
import io.foxtrot.android.sdk.logger.db.room.RoomLogDatabase;
import io.foxtrot.deps.dagger.internal.Factory;
import io.foxtrot.deps.dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class LogDaoFactory implements Factory<LogEntryDao> {
  private final LogDatabaseModule module;

  private final Provider<RoomLogDatabase> roomDatabaseProvider;

  public LogDaoFactory(LogDatabaseModule module, Provider<RoomLogDatabase> roomDatabaseProvider) {
    // These asserts run only when the JVM has assertions enabled; otherwise null arguments are
    // stored as given.
    assert module != null;
    this.module = module;
    assert roomDatabaseProvider != null;
    this.roomDatabaseProvider = roomDatabaseProvider;
  }

  @Override public LogEntryDao get() {
    return provideLogDao();
  }

  public LogEntryDao provideLogDao() {
    // Throws NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(module.provideLogDao(roomDatabaseProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<LogEntryDao> create(LogDatabaseModule module,
      Provider<RoomLogDatabase> roomDatabaseProvider) {
    return new LogDaoFactory(module, roomDatabaseProvider);
  }
}

/*
 * Builds the log storage chain: the Room database from the Context, its LogEntryDao, and a
 * RoomLogRepository that combines the DAO, a SyncScheduler and settings read from SdkConfig. The
 * @Singleton marks ask the injector to keep one instance of each.
 */
package io.foxtrot.android.sdk.internal;

import android.content.Context;

import io.foxtrot.android.sdk.logger.db.room.LogEntryDao;
import io.foxtrot.android.sdk.logger.db.room.RoomLogDatabase;
import io.foxtrot.android.sdk.logger.db.room.RoomLogRepository;

import javax.inject.Singleton;

public class LogDatabaseModule {

  @Singleton
  public LogStore provideLogStore(SdkConfig config, LogEntryDao entryDao, SyncScheduler settings) {
    return RoomLogRepository.create(entryDao, settings, RoomLogRepository.readConfig(config));
  }

  @Singleton
  public LogEntryDao provideLogDao(RoomLogDatabase db) {
    return db.logEntryDao();
  }

  @Singleton
  public RoomLogDatabase provideDatabase(Context context) {
    return RoomLogDatabase.getInstance(context);
  }
}

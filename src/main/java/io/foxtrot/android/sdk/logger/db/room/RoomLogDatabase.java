/*
 * Opens one shared Room database holding log entries and diagnostic requests and exposes a DAO for
 * each table. getInstance builds it on the first call under a class lock; later calls return that
 * instance and ignore their Context.
 */
package io.foxtrot.android.sdk.logger.db.room;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

/**
 * Stores log entries in a {@link RoomDatabase}.
 */
abstract public class RoomLogDatabase extends RoomDatabase {
  private static RoomLogDatabase instance;

  public static synchronized RoomLogDatabase getInstance(Context context) {
    if (instance == null) {
      instance = Room
          .databaseBuilder(context, RoomLogDatabase.class, "log-cabin.db")
          .build();
    }

    return instance;
  }

  public abstract LogEntryDao logEntryDao();

  public abstract DiagnosticRequestDao diagnosticRequestDao();
}

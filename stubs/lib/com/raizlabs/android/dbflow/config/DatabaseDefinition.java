// Stand-in for DBFlow 4's DatabaseDefinition (com.raizlabs:DBFlow is not on Maven Central; called members only, over Android's SQLite).
package com.raizlabs.android.dbflow.config;

import android.database.sqlite.SQLiteDatabase;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

/** One SQLite database and the tables of its registered adapters. */
public class DatabaseDefinition {
  private final DatabaseWrapper database;

  public DatabaseDefinition(SQLiteDatabase database) { this.database = new DatabaseWrapper(database); }

  public DatabaseWrapper getWritableDatabase() { return database; }
}

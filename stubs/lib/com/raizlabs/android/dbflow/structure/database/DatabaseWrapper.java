// Stand-in for DBFlow 4's DatabaseWrapper (com.raizlabs:DBFlow is not on Maven Central; called members only, over Android's SQLite).
package com.raizlabs.android.dbflow.structure.database;

import android.database.sqlite.SQLiteDatabase;

public class DatabaseWrapper {
  private final SQLiteDatabase database;

  public DatabaseWrapper(SQLiteDatabase database) { this.database = database; }

  public FlowCursor rawQuery(String sql, String[] args) { return new FlowCursor(database.rawQuery(sql, args)); }

  public DatabaseStatement compileStatement(String sql) { return new DatabaseStatement(database.compileStatement(sql)); }
}

// Stand-in for DBFlow 4's DatabaseStatement (com.raizlabs:DBFlow is not on Maven Central; called members only, over Android's SQLite).
package com.raizlabs.android.dbflow.structure.database;

import android.database.sqlite.SQLiteStatement;

public class DatabaseStatement {
  private final SQLiteStatement statement;

  public DatabaseStatement(SQLiteStatement statement) { this.statement = statement; }

  public void bindStringOrNull(int index, String value) {
    if (value == null) statement.bindNull(index);
    else statement.bindString(index, value);
  }

  public void bindNumberOrNull(int index, Number value) {
    if (value == null) statement.bindNull(index);
    else statement.bindLong(index, value.longValue());
  }

  public void bindDoubleOrNull(int index, Double value) {
    if (value == null) statement.bindNull(index);
    else statement.bindDouble(index, value);
  }

  public long executeInsert() { return statement.executeInsert(); }
}

// Stand-in for DBFlow 4's FlowCursor (com.raizlabs:DBFlow is not on Maven Central; called members only, over Android's SQLite).
package com.raizlabs.android.dbflow.structure.database;

import android.database.Cursor;
import android.database.CursorWrapper;

public class FlowCursor extends CursorWrapper {
  public FlowCursor(Cursor cursor) { super(cursor); }

  public String getStringOrDefault(String column) {
    int i = getColumnIndex(column);
    return i == -1 || isNull(i) ? null : getString(i);
  }

  public Long getLongOrDefault(String column, Long fallback) {
    int i = getColumnIndex(column);
    return i == -1 || isNull(i) ? fallback : getLong(i);
  }

  public long getLongOrDefault(String column, long fallback) {
    int i = getColumnIndex(column);
    return i == -1 || isNull(i) ? fallback : getLong(i);
  }

  public Integer getIntOrDefault(String column, Integer fallback) {
    int i = getColumnIndex(column);
    return i == -1 || isNull(i) ? fallback : getInt(i);
  }

  public int getIntOrDefault(String column, int fallback) {
    int i = getColumnIndex(column);
    return i == -1 || isNull(i) ? fallback : getInt(i);
  }

  public Double getDoubleOrDefault(String column, Double fallback) {
    int i = getColumnIndex(column);
    return i == -1 || isNull(i) ? fallback : getDouble(i);
  }

  public double getDoubleOrDefault(String column, double fallback) {
    int i = getColumnIndex(column);
    return i == -1 || isNull(i) ? fallback : getDouble(i);
  }
}

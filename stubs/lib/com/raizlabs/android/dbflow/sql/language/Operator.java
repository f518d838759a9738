// Stand-in for DBFlow 4's Operator (com.raizlabs:DBFlow is not on Maven Central; called members only, over Android's SQLite).
package com.raizlabs.android.dbflow.sql.language;

import java.util.Collections;
import java.util.List;

/** column = ? */
public class Operator<T> implements SQLOperator {
  private final String column;
  private final T value;

  public Operator(String column, T value) { this.column = column; this.value = value; }

  @Override public String getQuery() { return value == null ? column + " IS NULL" : column + "=?"; }

  @Override public List<String> getArgs() {
    return value == null ? Collections.emptyList() : Collections.singletonList(String.valueOf(value));
  }
}

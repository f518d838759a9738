// Stand-in for DBFlow 4's Property (com.raizlabs:DBFlow is not on Maven Central; called members only, over Android's SQLite).
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.Operator;

public class Property<T> implements IProperty {
  private final Class<?> table;
  private final String column;

  public Property(Class<?> table, String column) { this.table = table; this.column = column; }

  @Override public String getQuery() { return QueryBuilder.quoteIfNeeded(column); }

  public Class<?> getTable() { return table; }

  public Operator<T> eq(T value) { return new Operator<>(getQuery(), value); }

  public Operator<T> is(T value) { return eq(value); }
}

// Stand-in for DBFlow 4's OperatorGroup (com.raizlabs:DBFlow is not on Maven Central; called members only, over Android's SQLite).
package com.raizlabs.android.dbflow.sql.language;

import java.util.ArrayList;
import java.util.List;

/** Conditions joined with AND. */
public class OperatorGroup implements SQLOperator {
  private final List<SQLOperator> conditions = new ArrayList<>();

  public static OperatorGroup clause() { return new OperatorGroup(); }

  public OperatorGroup and(SQLOperator condition) {
    conditions.add(condition);
    return this;
  }

  @Override public String getQuery() {
    StringBuilder sql = new StringBuilder();
    for (SQLOperator c : conditions) sql.append(sql.length() == 0 ? "" : " AND ").append("(").append(c.getQuery()).append(")");
    return sql.length() == 0 ? "1" : sql.toString();
  }

  @Override public List<String> getArgs() {
    List<String> args = new ArrayList<>();
    for (SQLOperator c : conditions) args.addAll(c.getArgs());
    return args;
  }
}

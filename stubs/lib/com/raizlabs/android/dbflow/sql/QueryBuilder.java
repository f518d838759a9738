// Stand-in for DBFlow 4's QueryBuilder (com.raizlabs:DBFlow is not on Maven Central; called members only, over Android's SQLite).
package com.raizlabs.android.dbflow.sql;

public final class QueryBuilder {
  private QueryBuilder() {}

  public static String quoteIfNeeded(String name) {
    return name == null || name.startsWith("`") ? name : "`" + name.replace(".", "`.`") + "`";
  }
}

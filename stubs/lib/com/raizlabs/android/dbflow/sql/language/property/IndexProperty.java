// Stand-in for DBFlow 4's IndexProperty (com.raizlabs:DBFlow is not on Maven Central; called members only, over Android's SQLite).
package com.raizlabs.android.dbflow.sql.language.property;

/** An index over columns of a table. */
public class IndexProperty<T> {
  private final String name;
  private final boolean unique;
  private final Class<T> table;
  private final IProperty[] columns;

  public IndexProperty(String name, boolean unique, Class<T> table, IProperty... columns) {
    this.name = name;
    this.unique = unique;
    this.table = table;
    this.columns = columns;
  }

  public String getCreationQuery(String tableName) {
    StringBuilder cols = new StringBuilder();
    for (IProperty c : columns) cols.append(cols.length() == 0 ? "" : ", ").append(c.getQuery());
    return "CREATE " + (unique ? "UNIQUE " : "") + "INDEX IF NOT EXISTS `" + name + "` ON " + tableName + "(" + cols + ")";
  }
}

// Stand-in for DBFlow 4's SQLite (com.raizlabs:DBFlow is not on Maven Central; called members only, over Android's SQLite).
package com.raizlabs.android.dbflow.sql.language;

import android.text.TextUtils;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;
import java.util.ArrayList;
import java.util.List;

public final class SQLite {
  private SQLite() {}

  public static Select select() { return new Select("*"); }

  public static Select selectCountOf() { return new Select("COUNT(*)"); }

  public static final class Select {
    private final String columns;

    Select(String columns) { this.columns = columns; }

    public <T> Where<T> from(Class<T> table) { return new Where<>(columns, table); }
  }

  /** SELECT ... FROM table WHERE ... ORDER BY ..., run on the table's database. */
  public static final class Where<T> {
    private final String columns;
    private final Class<T> table;
    private final OperatorGroup where = OperatorGroup.clause();
    private final List<String> order = new ArrayList<>();

    Where(String columns, Class<T> table) { this.columns = columns; this.table = table; }

    public Where<T> where(SQLOperator... conditions) {
      for (SQLOperator c : conditions) where.and(c);
      return this;
    }

    public Where<T> orderBy(IProperty property, boolean ascending) {
      order.add(property.getQuery() + (ascending ? " ASC" : " DESC"));
      return this;
    }

    private FlowCursor run(DatabaseWrapper db) {
      ModelAdapter<T> adapter = FlowManager.getInstanceAdapter(table);
      String sql = "SELECT " + columns + " FROM " + adapter.getTableName() + " WHERE " + where.getQuery()
          + (order.isEmpty() ? "" : " ORDER BY " + TextUtils.join(", ", order));
      return (db != null ? db : adapter.getDatabaseDefinition().getWritableDatabase()).rawQuery(sql, where.getArgs().toArray(new String[0]));
    }

    public List<T> queryList() {
      ModelAdapter<T> adapter = FlowManager.getInstanceAdapter(table);
      List<T> rows = new ArrayList<>();
      try (FlowCursor c = run(null)) {
        while (c.moveToNext()) {
          T model = adapter.newInstance();
          adapter.loadFromCursor(c, model);
          rows.add(model);
        }
      }
      return rows;
    }

    /**
     * Every matching row is loaded here and all but the first are dropped, while DBFlow's
     * querySingle limits the query to one row.
     */
    public T querySingle() {
      List<T> rows = queryList();
      return rows.isEmpty() ? null : rows.get(0);
    }

    public boolean hasData(DatabaseWrapper db) {
      try (FlowCursor c = run(db)) {
        return c.moveToFirst() && c.getLong(0) > 0;
      }
    }
  }
}

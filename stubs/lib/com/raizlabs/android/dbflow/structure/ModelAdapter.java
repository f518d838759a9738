// Stand-in for DBFlow 4's ModelAdapter (com.raizlabs:DBFlow is not on Maven Central; called members only, over Android's SQLite).
package com.raizlabs.android.dbflow.structure;

import android.content.ContentValues;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

/** Maps a model class to its table; registers itself with FlowManager. */
public abstract class ModelAdapter<T> {
  private final DatabaseDefinition databaseDefinition;

  protected ModelAdapter(DatabaseDefinition databaseDefinition) {
    this.databaseDefinition = databaseDefinition;
    FlowManager.register(this);
  }

  public DatabaseDefinition getDatabaseDefinition() { return databaseDefinition; }

  public abstract Class<T> getModelClass();

  public abstract String getTableName();

  public abstract T newInstance();

  public abstract Property getProperty(String columnName);

  public abstract IProperty[] getAllColumnProperties();

  public abstract void bindToInsertValues(ContentValues values, T model);

  public void bindToContentValues(ContentValues values, T model) { bindToInsertValues(values, model); }

  public abstract void bindToInsertStatement(DatabaseStatement statement, T model, int start);

  public void bindToStatement(DatabaseStatement statement, T model) { bindToInsertStatement(statement, model, 0); }

  public abstract void bindToUpdateStatement(DatabaseStatement statement, T model);

  public abstract void bindToDeleteStatement(DatabaseStatement statement, T model);

  public abstract void loadFromCursor(FlowCursor cursor, T model);

  public abstract boolean exists(T model, DatabaseWrapper wrapper);

  public abstract OperatorGroup getPrimaryConditionClause(T model);

  public abstract String getCreationQuery();

  public abstract String getCompiledStatementQuery();

  public String getInsertStatementQuery() { return getCompiledStatementQuery(); }

  public abstract String getUpdateStatementQuery();

  public abstract String getDeleteStatementQuery();

  public void updateAutoIncrement(T model, Number id) {}

  public String getAutoIncrementingColumnName() { return null; }

  public Number getAutoIncrementingId(T model) { return null; }

  /** INSERT OR REPLACE of the whole row. */
  public boolean save(T model) {
    // Each save here is one INSERT OR REPLACE, so a row with the same key is deleted and written
    // anew; DBFlow's save checks exists() and then updates or inserts.
    DatabaseStatement s = databaseDefinition.getWritableDatabase()
        .compileStatement(getCompiledStatementQuery().replaceFirst("^INSERT INTO", "INSERT OR REPLACE INTO"));
    bindToInsertStatement(s, model, 0);
    long id = s.executeInsert();
    if (id != -1) updateAutoIncrement(model, id);
    return id != -1;
  }
}

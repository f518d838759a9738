/*
 * Maps TemporalRouteMeta objects to rows of the `TemporalRouteMeta` SQLite table through DBFlow's
 * ModelAdapter contract. The static Property fields name the four columns. The bind methods copy
 * model fields into ContentValues or prepared statements, loadFromCursor copies a row back into a
 * model, and the query-string methods supply the SQL those statements run. Insert paths leave out
 * id so the AUTOINCREMENT key is assigned by the database, and updateAutoIncrement writes that key
 * back. Each bind method's placeholder positions must match the column order of its matching query
 * string.
 */
package io.foxtrot.android.sdk.models.route;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class TemporalRouteMetaAdapter extends ModelAdapter<io.foxtrot.android.sdk.models.route.TemporalRouteMeta> {
  public static final com.raizlabs.android.dbflow.sql.language.property.Property<Long> id = new com.raizlabs.android.dbflow.sql.language.property.Property<Long>(io.foxtrot.android.sdk.models.route.TemporalRouteMeta.class, "id");

  public static final com.raizlabs.android.dbflow.sql.language.property.Property<Integer> routeVersion = new com.raizlabs.android.dbflow.sql.language.property.Property<Integer>(io.foxtrot.android.sdk.models.route.TemporalRouteMeta.class, "routeVersion");

  public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> clientId = new com.raizlabs.android.dbflow.sql.language.property.Property<String>(io.foxtrot.android.sdk.models.route.TemporalRouteMeta.class, "clientId");

  public static final com.raizlabs.android.dbflow.sql.language.property.Property<Long> timestamp = new com.raizlabs.android.dbflow.sql.language.property.Property<Long>(io.foxtrot.android.sdk.models.route.TemporalRouteMeta.class, "timestamp");

  /**
   * Listed in the same order as the table's columns: id, routeVersion, clientId, timestamp.
   */
  public static final com.raizlabs.android.dbflow.sql.language.property.IProperty[] ALL_COLUMN_PROPERTIES = new com.raizlabs.android.dbflow.sql.language.property.IProperty[]{id,routeVersion,clientId,timestamp};

  public TemporalRouteMetaAdapter(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<io.foxtrot.android.sdk.models.route.TemporalRouteMeta> getModelClass() {
    return io.foxtrot.android.sdk.models.route.TemporalRouteMeta.class;
  }

  @Override
  public final Property getProperty(String name) {
    // Backticks are added to the name first, so both "id" and "`id`" reach the same case; any name
    // outside these four columns throws IllegalArgumentException.
    name = com.raizlabs.android.dbflow.sql.QueryBuilder.quoteIfNeeded(name);
	switch(name) {
	case "`id`": {
	  return id;
	}
	case "`routeVersion`": {
	  return routeVersion;
	}
	case "`clientId`": {
	  return clientId;
	}
	case "`timestamp`": {
	  return timestamp;
	}
	default: {
	  throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
	}
	}
  }

  @Override
  public final void updateAutoIncrement(io.foxtrot.android.sdk.models.route.TemporalRouteMeta model, Number id) {
    // The new key arrives as a generic Number and is narrowed to the model's Long id.
    model.id = id.longValue();
  }

  @Override
  public final com.raizlabs.android.dbflow.sql.language.property.IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final  void bindToInsertValues(ContentValues values, io.foxtrot.android.sdk.models.route.TemporalRouteMeta model) {
    // id is omitted because getInsertStatementQuery lists only these three columns, letting the
    // database assign the key.
    values.put("`routeVersion`", model.routeVersion);
	values.put("`clientId`", model.clientId);
	values.put("`timestamp`", model.timestamp);
  }

  @Override
  public final  void bindToContentValues(ContentValues values, io.foxtrot.android.sdk.models.route.TemporalRouteMeta model) {
    // Binds id as well as the insert columns, for paths that write the full row including an
    // existing key.
    values.put("`id`", model.id);
    bindToInsertValues(values, model);
  }

  @Override
  public final  void bindToInsertStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, io.foxtrot.android.sdk.models.route.TemporalRouteMeta model,
      int start) {
    // Placeholders are offset by start: with start 0 they fill ?1 to ?3 of
    // getInsertStatementQuery, and with start 1 (from bindToStatement) they fill ?2 to ?4 after id
    // at ?1 in getCompiledStatementQuery.
    statement.bindNumberOrNull(1 + start, model.routeVersion);
	statement.bindStringOrNull(2 + start, model.clientId);
	statement.bindNumberOrNull(3 + start, model.timestamp);
  }

  @Override
  public final  void bindToStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement,
      io.foxtrot.android.sdk.models.route.TemporalRouteMeta model) {
    // id takes position 1 so the delegated call with start 1 fills the remaining three columns in
    // table order.
    statement.bindNumberOrNull(1, model.id);
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final  void bindToUpdateStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement,
      io.foxtrot.android.sdk.models.route.TemporalRouteMeta model) {
    // Positions 1 to 4 fill the SET list of getUpdateStatementQuery and position 5 fills its WHERE
    // clause, so id is bound twice.
    statement.bindNumberOrNull(1, model.id);
	statement.bindNumberOrNull(2, model.routeVersion);
	statement.bindStringOrNull(3, model.clientId);
	statement.bindNumberOrNull(4, model.timestamp);
    statement.bindNumberOrNull(5, model.id);
  }

  @Override
  public final  void bindToDeleteStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement,
      io.foxtrot.android.sdk.models.route.TemporalRouteMeta model) {
    // Matches the single placeholder in getDeleteStatementQuery.
    statement.bindNumberOrNull(1, model.id);
  }

  @Override
  public final  void loadFromCursor(FlowCursor cursor,
      io.foxtrot.android.sdk.models.route.TemporalRouteMeta model) {
    // Numeric columns read with a null default, so a SQL NULL leaves the boxed field null instead
    // of 0.
    model.id = cursor.getLongOrDefault("id", null);
	model.routeVersion = cursor.getIntOrDefault("routeVersion", null);
	model.clientId = cursor.getStringOrDefault("clientId");
	model.timestamp = cursor.getLongOrDefault("timestamp", null);
  }

  @Override
  public final  boolean exists(io.foxtrot.android.sdk.models.route.TemporalRouteMeta model,
      DatabaseWrapper wrapper) {
    // An id of 0 or below returns false without touching the database; a positive or null id falls
    // through to a COUNT query filtered by getPrimaryConditionClause.
    return ((model.id != null && model.id > 0)
    || (model.id == null))
    && SQLite.selectCountOf()
    .from(io.foxtrot.android.sdk.models.route.TemporalRouteMeta.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final io.foxtrot.android.sdk.models.route.TemporalRouteMeta newInstance() {
    return new io.foxtrot.android.sdk.models.route.TemporalRouteMeta();
  }

  @Override
  public final  com.raizlabs.android.dbflow.sql.language.OperatorGroup getPrimaryConditionClause(
      io.foxtrot.android.sdk.models.route.TemporalRouteMeta model) {
    OperatorGroup clause = OperatorGroup.clause();
	// The primary key is id alone, so this clause identifies a row for exists and other key
	// lookups.
	clause.and(id.eq(model.id));
	return clause;
  }

  @Override
  public final  String getUpdateStatementQuery() {
    // Five placeholders: four SET values then the WHERE id, filled by bindToUpdateStatement.
    return "UPDATE `TemporalRouteMeta` SET `id`=?,`routeVersion`=?,`clientId`=?,`timestamp`=? WHERE `id`=?";
  }

  @Override
  public final  String getInsertStatementQuery() {
    // Three placeholders, filled by bindToInsertStatement with start 0.
    return "INSERT INTO `TemporalRouteMeta`(`routeVersion`,`clientId`,`timestamp`) VALUES (?,?,?)";
  }

  @Override
  public final  String getCompiledStatementQuery() {
    // Four placeholders including id, filled by bindToStatement.
    return "INSERT INTO `TemporalRouteMeta`(`id`,`routeVersion`,`clientId`,`timestamp`) VALUES (?,?,?,?)";
  }

  @Override
  public final  String getDeleteStatementQuery() {
    return "DELETE FROM `TemporalRouteMeta` WHERE `id`=?";
  }

  @Override
  public final  String getCreationQuery() {
    // IF NOT EXISTS makes repeated creation calls harmless when the table is already present.
    return "CREATE TABLE IF NOT EXISTS `TemporalRouteMeta`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `routeVersion` INTEGER, `clientId` TEXT, `timestamp` INTEGER)";
  }

  @Override
  public final  String getTableName() {
    return "`TemporalRouteMeta`";
  }

  @Override
  public final  String getAutoIncrementingColumnName() {
    return "id";
  }

  @Override
  public final  Number getAutoIncrementingId(
      io.foxtrot.android.sdk.models.route.TemporalRouteMeta model) {
    // Returns null for a model that has not been inserted yet, since id is only set by
    // updateAutoIncrement or loadFromCursor.
    return model.id;
  }
}

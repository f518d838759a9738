/*
 * Maps FlowDriver to the SQLite table `FlowDriver` for DBFlow: six TEXT columns keyed by
 * driverExternalId. Column order is fixed by ALL_COLUMNS and must match the INSERT and UPDATE
 * statements and the bind methods, which set parameters by position. Reads go through newInstance
 * then loadFromCursor; writes go through the bind methods paired with the SQL strings below, and
 * existence and update/delete matching rely on getPrimaryConditionClause or the WHERE clause on
 * driverExternalId.
 */
package io.foxtrot.android.sdk.models;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class FlowDriverAdapter extends ModelAdapter<FlowDriver> {
  public static final Property<String> DRIVER_EXTERNAL_ID = new Property<String>(FlowDriver.class, "driverExternalId");

  public static final Property<String> NAME = new Property<String>(FlowDriver.class, "name");

  public static final Property<String> DC_EXT_ID = new Property<String>(FlowDriver.class, "dcExtId");

  public static final Property<String> AUTH_TOKEN = new Property<String>(FlowDriver.class, "authToken");

  public static final Property<String> PUBSUB_CHANNEL = new Property<String>(FlowDriver.class, "pubsubChannel");

  public static final Property<String> UNIQUE_KEY_HASH = new Property<String>(FlowDriver.class, "uniqueKeyHash");

  /**
   * Order here matches the column order in the INSERT statement and the positions used in
   * bindToInsertStatement.
   */
  public static final IProperty[] ALL_COLUMNS = new IProperty[] {DRIVER_EXTERNAL_ID,NAME,DC_EXT_ID,AUTH_TOKEN,PUBSUB_CHANNEL,UNIQUE_KEY_HASH};

  @Override
  public final Class<FlowDriver> getModelClass() {
    return FlowDriver.class;
  }

  @Override
  public final String getTableName() {
    return "`FlowDriver`";
  }

  @Override
  public final FlowDriver newInstance() {
    return new FlowDriver();
  }

  /**
   * Column names are quoted first, so both "name" and "`name`" resolve to NAME; any other name
   * throws IllegalArgumentException.
   */
  @Override
  public final Property getProperty(String quotedName) {
    quotedName = QueryBuilder.quoteIfNeeded(quotedName);
    switch (quotedName) {
      case "`driverExternalId`": {
        return DRIVER_EXTERNAL_ID;
      }
      case "`name`": {
        return NAME;
      }
      case "`dcExtId`": {
        return DC_EXT_ID;
      }
      case "`authToken`": {
        return AUTH_TOKEN;
      }
      case "`pubsubChannel`": {
        return PUBSUB_CHANNEL;
      }
      case "`uniqueKeyHash`": {
        return UNIQUE_KEY_HASH;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMNS;
  }

  @Override
  public final void bindToInsertValues(ContentValues contentValues, FlowDriver model) {
    // Keys are backtick-quoted to match the quoted column names used in the SQL strings.
    contentValues.put("`driverExternalId`", model.driverExternalId);
    contentValues.put("`name`", model.name);
    contentValues.put("`dcExtId`", model.dcExtId);
    contentValues.put("`authToken`", model.authToken);
    contentValues.put("`pubsubChannel`", model.pubsubChannel);
    contentValues.put("`uniqueKeyHash`", model.uniqueKeyHash);
  }

  /**
   * Positions are 1-based offsets from start: with start 0 driverExternalId binds to 1 and
   * uniqueKeyHash to 6, matching the six placeholders of getCompiledStatementQuery; nulls bind as
   * SQL NULL.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, FlowDriver model,
      int start) {
    statement.bindStringOrNull(start + 1, model.driverExternalId);
    statement.bindStringOrNull(start + 2, model.name);
    statement.bindStringOrNull(start + 3, model.dcExtId);
    statement.bindStringOrNull(start + 4, model.authToken);
    statement.bindStringOrNull(start + 5, model.pubsubChannel);
    statement.bindStringOrNull(start + 6, model.uniqueKeyHash);
  }

  /**
   * Parameters 1..6 fill the SET list in column order and 7 fills the WHERE key; since both take
   * the model's current driverExternalId, the matched row keeps its key.
   */
  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, FlowDriver model) {
    statement.bindStringOrNull(1, model.driverExternalId);
    statement.bindStringOrNull(2, model.name);
    statement.bindStringOrNull(3, model.dcExtId);
    statement.bindStringOrNull(4, model.authToken);
    statement.bindStringOrNull(5, model.pubsubChannel);
    statement.bindStringOrNull(6, model.uniqueKeyHash);
    statement.bindStringOrNull(7, model.driverExternalId);
  }

  /**
   * Binds the single placeholder of getDeleteStatementQuery.
   */
  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, FlowDriver model) {
    statement.bindStringOrNull(1, model.driverExternalId);
  }

  /**
   * Fields are assigned directly from the named columns; a column that is NULL in the row leaves
   * its field null, which the FlowDriver getters return as empty.
   */
  @Override
  public final void loadFromCursor(FlowCursor cursor, FlowDriver model) {
    model.driverExternalId  = cursor.getStringOrDefault("driverExternalId");
    model.name  = cursor.getStringOrDefault("name");
    model.dcExtId  = cursor.getStringOrDefault("dcExtId");
    model.authToken  = cursor.getStringOrDefault("authToken");
    model.pubsubChannel  = cursor.getStringOrDefault("pubsubChannel");
    model.uniqueKeyHash  = cursor.getStringOrDefault("uniqueKeyHash");
  }

  /**
   * True when at least one row has the model's driverExternalId.
   */
  @Override
  public final boolean exists(FlowDriver model, DatabaseWrapper wrapper) {
    return SQLite.selectCountOf()
    .from(FlowDriver.class)
    .where(getPrimaryConditionClause(model))
    .hasData(wrapper);
  }

  /**
   * The key is driverExternalId alone; two models with the same id address the same row even if
   * other fields differ.
   */
  @Override
  public final OperatorGroup getPrimaryConditionClause(FlowDriver model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(DRIVER_EXTERNAL_ID.eq(model.driverExternalId));
    return clause;
  }

  @Override
  public final String getCreationQuery() {
    // driverExternalId is the only primary key column; every column, including it, is declared
    // TEXT.
    return "CREATE TABLE IF NOT EXISTS `FlowDriver`(`driverExternalId` TEXT, `name` TEXT, `dcExtId` TEXT, `authToken` TEXT, `pubsubChannel` TEXT, `uniqueKeyHash` TEXT, PRIMARY KEY(`driverExternalId`))";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `FlowDriver`(`driverExternalId`,`name`,`dcExtId`,`authToken`,`pubsubChannel`,`uniqueKeyHash`) VALUES (?,?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `FlowDriver` SET `driverExternalId`=?,`name`=?,`dcExtId`=?,`authToken`=?,`pubsubChannel`=?,`uniqueKeyHash`=? WHERE `driverExternalId`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `FlowDriver` WHERE `driverExternalId`=?";
  }

  public FlowDriverAdapter(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }
}

/*
 * Maps FlowDeliveryAttempt objects to and from the `FlowDeliveryAttempt` SQLite table through the
 * DBFlow ModelAdapter contract. The static Property fields name the thirteen columns for queries.
 * The same column order runs through allColumnProperties, the INSERT and UPDATE SQL strings and
 * every bind method, so all of them must change together. Date and Boolean fields pass through
 * converters taken from the DatabaseHolder at construction, and the typed properties reach those
 * same converters by asking FlowManager for the registered adapter instance. Rows are identified
 * only by `id`, which drives the update, delete and exists paths.
 */
package io.foxtrot.android.sdk.models.route;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.converter.BooleanConverter;
import com.raizlabs.android.dbflow.converter.DateConverter;
import com.raizlabs.android.dbflow.converter.TypeConverter;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.IndexProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.Date;

public final class FlowDeliveryAttemptAdapter extends ModelAdapter<FlowDeliveryAttempt> {
  public static final Property<String> idProperty = new Property<String>(FlowDeliveryAttempt.class, "id");

  /**
   * The column is `delivery_id` while the model field is delivery; it holds the id of a
   * FlowDelivery row, per the foreign key in getCreationQuery.
   */
  public static final Property<String> deliveryIdProperty = new Property<String>(FlowDeliveryAttempt.class, "delivery_id");

  public static final Property<Long> foxIdProperty = new Property<Long>(FlowDeliveryAttempt.class, "foxId");

  public static final Property<String> statusValueProperty = new Property<String>(FlowDeliveryAttempt.class, "statusValue");

  /**
   * The database side is Long and the model side is Date; the getter fetches the converter from
   * the adapter instance FlowManager holds for the table, so queries use the same converter as the
   * bind and load methods.
   */
  public static final TypeConvertedProperty<Long, Date> timestampProperty = new TypeConvertedProperty<Long, Date>(FlowDeliveryAttempt.class, "timestamp",
    true,
    new TypeConvertedProperty.TypeConverterGetter() {
      @Override
      public TypeConverter getTypeConverter(Class<?> table) {
        return ((FlowDeliveryAttemptAdapter)FlowManager.getInstanceAdapter(table)).dateConverter;
      }
    });

  /**
   * Stored as Integer and exposed as Boolean, resolved through booleanConverter in the same way as
   * timestampProperty.
   */
  public static final TypeConvertedProperty<Integer, Boolean> isValidProperty = new TypeConvertedProperty<Integer, Boolean>(FlowDeliveryAttempt.class, "isValid",
    true,
    new TypeConvertedProperty.TypeConverterGetter() {
      @Override
      public TypeConverter getTypeConverter(Class<?> table) {
        return ((FlowDeliveryAttemptAdapter)FlowManager.getInstanceAdapter(table)).booleanConverter;
      }
    });

  public static final Property<Integer> routeVersionProperty = new Property<Integer>(FlowDeliveryAttempt.class, "routeVersion");

  public static final Property<Integer> visibleRouteVersionProperty = new Property<Integer>(FlowDeliveryAttempt.class, "visibleRouteVersion");

  public static final Property<String> notesProperty = new Property<String>(FlowDeliveryAttempt.class, "notes");

  public static final Property<Double> latitudeProperty = new Property<Double>(FlowDeliveryAttempt.class, "latitude");

  public static final Property<Double> longitudeProperty = new Property<Double>(FlowDeliveryAttempt.class, "longitude");

  public static final Property<String> deliveryCodeProperty = new Property<String>(FlowDeliveryAttempt.class, "deliveryCode");

  public static final Property<String> deliveryCodeMessageProperty = new Property<String>(FlowDeliveryAttempt.class, "deliveryCodeMessage");

  /**
   * The order here matches the column order of the INSERT and UPDATE SQL and the bind positions 1
   * to 13.
   */
  public static final IProperty[] allColumnProperties = new IProperty[]{idProperty,deliveryIdProperty,foxIdProperty,statusValueProperty,timestampProperty,isValidProperty,routeVersionProperty,visibleRouteVersionProperty,notesProperty,latitudeProperty,longitudeProperty,deliveryCodeProperty,deliveryCodeMessageProperty};

  /**
   * A non-unique index (the false argument) over foxId, so several attempts may share one foxId.
   */
  public static final IndexProperty<FlowDeliveryAttempt> attemptFoxIdIndex = new IndexProperty<FlowDeliveryAttempt>("attemptFoxIdIndex", false, FlowDeliveryAttempt.class, foxIdProperty);

  /**
   * A non-unique index over delivery_id, covering lookups of all attempts for one delivery.
   */
  public static final IndexProperty<FlowDeliveryAttempt> attemptDeliveryIdIndex = new IndexProperty<FlowDeliveryAttempt>("attemptDeliveryIdIndex", false, FlowDeliveryAttempt.class, deliveryIdProperty);

  private final DateConverter dateConverter;

  private final BooleanConverter booleanConverter;

  public FlowDeliveryAttemptAdapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    // The casts assume the holder registered a DateConverter for Date and a BooleanConverter for
    // Boolean; any other converter type fails here with ClassCastException.
    dateConverter = (DateConverter)holder.getTypeConverterForClass(Date.class);
    booleanConverter = (BooleanConverter)holder.getTypeConverterForClass(Boolean.class);
  }

  @Override
  public final Class<FlowDeliveryAttempt> getModelClass() {
    return FlowDeliveryAttempt.class;
  }

  @Override
  public final String getTableName() {
    return "`FlowDeliveryAttempt`";
  }

  @Override
  public final FlowDeliveryAttempt newInstance() {
    return new FlowDeliveryAttempt();
  }

  @Override
  public final Property getProperty(String name) {
    // Quoting first lets both id and `id` hit the same case; for example "foxId" becomes "`foxId`"
    // and returns foxIdProperty.
    final String quoted = QueryBuilder.quoteIfNeeded(name);
    switch (quoted) {
      case "`id`": {
        return idProperty;
      }
      case "`delivery_id`": {
        return deliveryIdProperty;
      }
      case "`foxId`": {
        return foxIdProperty;
      }
      case "`statusValue`": {
        return statusValueProperty;
      }
      case "`timestamp`": {
        return timestampProperty;
      }
      case "`isValid`": {
        return isValidProperty;
      }
      case "`routeVersion`": {
        return routeVersionProperty;
      }
      case "`visibleRouteVersion`": {
        return visibleRouteVersionProperty;
      }
      case "`notes`": {
        return notesProperty;
      }
      case "`latitude`": {
        return latitudeProperty;
      }
      case "`longitude`": {
        return longitudeProperty;
      }
      case "`deliveryCode`": {
        return deliveryCodeProperty;
      }
      case "`deliveryCodeMessage`": {
        return deliveryCodeMessageProperty;
      }
      default:
        // Unknown names, including columns of other tables, throw instead of returning null.
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return allColumnProperties;
  }

  @Override
  public final void bindToInsertValues(ContentValues contentValues, FlowDeliveryAttempt model) {
    contentValues.put("`id`", model.id != null ? model.id : null);
    contentValues.put("`delivery_id`", model.delivery != null ? model.delivery : null);
    contentValues.put("`foxId`", model.foxId);
    contentValues.put("`statusValue`", model.statusValue != null ? model.statusValue : null);
    contentValues.put("`timestamp`", model.timestamp != null ? dateConverter.getDBValue(model.timestamp) : null);
    contentValues.put("`isValid`", model.isValid != null ? booleanConverter.getDBValue(model.isValid) : null);
    contentValues.put("`routeVersion`", model.routeVersion);
    contentValues.put("`visibleRouteVersion`", model.visibleRouteVersion);
    contentValues.put("`notes`", model.notes != null ? model.notes : null);
    contentValues.put("`latitude`", model.latitude);
    contentValues.put("`longitude`", model.longitude);
    contentValues.put("`deliveryCode`", model.deliveryCode != null ? model.deliveryCode : null);
    contentValues.put("`deliveryCodeMessage`", model.deliveryCodeMessage != null ? model.deliveryCodeMessage : null);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement sqLiteStatement, FlowDeliveryAttempt model, int start) {
    sqLiteStatement.bindStringOrNull(1 + start, model.id != null ? model.id : null);
    sqLiteStatement.bindStringOrNull(2 + start, model.delivery != null ? model.delivery : null);
    sqLiteStatement.bindNumberOrNull(3 + start, model.foxId);
    sqLiteStatement.bindStringOrNull(4 + start, model.statusValue != null ? model.statusValue : null);
    sqLiteStatement.bindNumberOrNull(5 + start, model.timestamp != null ? dateConverter.getDBValue(model.timestamp) : null);
    sqLiteStatement.bindNumberOrNull(6 + start, model.isValid != null ? booleanConverter.getDBValue(model.isValid) : null);
    sqLiteStatement.bindNumberOrNull(7 + start, model.routeVersion);
    sqLiteStatement.bindNumberOrNull(8 + start, model.visibleRouteVersion);
    sqLiteStatement.bindStringOrNull(9 + start, model.notes != null ? model.notes : null);
    sqLiteStatement.bindDoubleOrNull(10 + start, model.latitude);
    sqLiteStatement.bindDoubleOrNull(11 + start, model.longitude);
    sqLiteStatement.bindStringOrNull(12 + start, model.deliveryCode != null ? model.deliveryCode : null);
    sqLiteStatement.bindStringOrNull(13 + start, model.deliveryCodeMessage != null ? model.deliveryCodeMessage : null);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement sqLiteStatement, FlowDeliveryAttempt model) {
    // The update reuses bindToFullStatement, which fills all 14 placeholders of
    // getUpdateStatementQuery.
    bindToFullStatement(sqLiteStatement, model);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement sqLiteStatement, FlowDeliveryAttempt model) {
    // Only the id is bound, matching the single placeholder of getDeleteStatementQuery.
    bindIdToDeleteStatement(sqLiteStatement, model);
  }

  @Override
  public final String getCreationQuery() {
    // The foreign key is deferred, so a missing FlowDelivery is only reported when the transaction
    // commits, and deleting or re-keying a delivery cascades to its attempts. statusValue,
    // timestamp, isValid and routeVersion are NOT NULL, so inserting a model with any of them null
    // fails.
    return "CREATE TABLE IF NOT EXISTS `FlowDeliveryAttempt`(`id` TEXT, `delivery_id` TEXT, `foxId` INTEGER, `statusValue` TEXT NOT NULL, `timestamp` TEXT NOT NULL, `isValid` INTEGER NOT NULL, `routeVersion` INTEGER NOT NULL, `visibleRouteVersion` INTEGER, `notes` TEXT, `latitude` REAL, `longitude` REAL, `deliveryCode` TEXT, `deliveryCodeMessage` TEXT, PRIMARY KEY(`id`), FOREIGN KEY(`delivery_id`) REFERENCES " + FlowManager.getTableName(FlowDelivery.class) + "(`id`) ON UPDATE CASCADE ON DELETE CASCADE DEFERRABLE INITIALLY DEFERRED);";
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, FlowDeliveryAttempt model) {
    model.id = cursor.getStringOrDefault("id");
    model.delivery = cursor.getStringOrDefault("delivery_id");
    model.foxId = cursor.getLongOrDefault("foxId", null);
    model.statusValue = cursor.getStringOrDefault("statusValue");
    // getColumnIndex returns -1 when the cursor lacks the column; that case and a NULL value both
    // hand null to the converter instead of reading a long.
    int index_timestamp = cursor.getColumnIndex("timestamp");
    if (index_timestamp != -1 && !cursor.isNull(index_timestamp)) {
      model.timestamp = dateConverter.getModelValue(cursor.getLong(index_timestamp));
    } else {
      model.timestamp = dateConverter.getModelValue(null);
    }
    // Same fallback as timestamp, reading an int that booleanConverter turns into a Boolean.
    int index_isValid = cursor.getColumnIndex("isValid");
    if (index_isValid != -1 && !cursor.isNull(index_isValid)) {
      model.isValid = booleanConverter.getModelValue(cursor.getInt(index_isValid));
    } else {
      model.isValid = booleanConverter.getModelValue(null);
    }
    model.routeVersion = cursor.getIntOrDefault("routeVersion", null);
    model.visibleRouteVersion = cursor.getIntOrDefault("visibleRouteVersion", null);
    model.notes = cursor.getStringOrDefault("notes");
    model.latitude = cursor.getDoubleOrDefault("latitude", null);
    model.longitude = cursor.getDoubleOrDefault("longitude", null);
    model.deliveryCode = cursor.getStringOrDefault("deliveryCode");
    model.deliveryCodeMessage = cursor.getStringOrDefault("deliveryCodeMessage");
  }

  @Override
  public final boolean exists(FlowDeliveryAttempt model, DatabaseWrapper wrapper) {
    // Runs a COUNT query limited by getPrimaryConditionClause, so existence depends only on
    // model.id.
    return SQLite.selectCountOf()
    .from(FlowDeliveryAttempt.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(FlowDeliveryAttempt model) {
    // Matches on id alone, the table's primary key.
    final OperatorGroup clause = OperatorGroup.clause();
    clause.and(idProperty.eq(model.id));
    return clause;
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Thirteen placeholders, filled by bindToInsertStatement with start 0.
    return "INSERT INTO `FlowDeliveryAttempt`(`id`,`delivery_id`,`foxId`,`statusValue`,`timestamp`,`isValid`,`routeVersion`,`visibleRouteVersion`,`notes`,`latitude`,`longitude`,`deliveryCode`,`deliveryCodeMessage`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // The first 13 placeholders set every column including id, and the 14th selects the row by id;
    // both take model.id, so an update cannot change a row's key.
    return "UPDATE `FlowDeliveryAttempt` SET `id`=?,`delivery_id`=?,`foxId`=?,`statusValue`=?,`timestamp`=?,`isValid`=?,`routeVersion`=?,`visibleRouteVersion`=?,`notes`=?,`latitude`=?,`longitude`=?,`deliveryCode`=?,`deliveryCodeMessage`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `FlowDeliveryAttempt` WHERE `id`=?";
  }

  // Binds all columns followed by the id for the WHERE clause of the update statement
  public final void bindToFullStatement(DatabaseStatement sqLiteStatement, FlowDeliveryAttempt model) {
    // Positions here are absolute, unlike bindToInsertStatement, which ties this method to the
    // UPDATE query layout.
    sqLiteStatement.bindStringOrNull(1, model.id != null ? model.id : null);
    sqLiteStatement.bindStringOrNull(2, model.delivery != null ? model.delivery : null);
    sqLiteStatement.bindNumberOrNull(3, model.foxId);
    sqLiteStatement.bindStringOrNull(4, model.statusValue != null ? model.statusValue : null);
    sqLiteStatement.bindNumberOrNull(5, model.timestamp != null ? dateConverter.getDBValue(model.timestamp) : null);
    sqLiteStatement.bindNumberOrNull(6, model.isValid != null ? booleanConverter.getDBValue(model.isValid) : null);
    sqLiteStatement.bindNumberOrNull(7, model.routeVersion);
    sqLiteStatement.bindNumberOrNull(8, model.visibleRouteVersion);
    sqLiteStatement.bindStringOrNull(9, model.notes != null ? model.notes : null);
    sqLiteStatement.bindDoubleOrNull(10, model.latitude);
    sqLiteStatement.bindDoubleOrNull(11, model.longitude);
    sqLiteStatement.bindStringOrNull(12, model.deliveryCode != null ? model.deliveryCode : null);
    sqLiteStatement.bindStringOrNull(13, model.deliveryCodeMessage != null ? model.deliveryCodeMessage : null);
    sqLiteStatement.bindStringOrNull(14, model.id != null ? model.id : null);
  }

  /**
   * Binds model.id, or NULL when it is absent, to the delete query's only placeholder.
   */
  public final void bindIdToDeleteStatement(DatabaseStatement sqLiteStatement, FlowDeliveryAttempt model) {
    sqLiteStatement.bindStringOrNull(1, model.id != null ? model.id : null);
  }
}

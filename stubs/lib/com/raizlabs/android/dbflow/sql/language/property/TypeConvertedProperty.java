// Stand-in for DBFlow 4's TypeConvertedProperty (com.raizlabs:DBFlow is not on Maven Central; called members only, over Android's SQLite).
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.converter.TypeConverter;
import com.raizlabs.android.dbflow.sql.language.Operator;

/** A column whose model type V is stored as T through the table's converter. */
public class TypeConvertedProperty<T, V> extends Property<V> {
  public interface TypeConverterGetter {
    TypeConverter getTypeConverter(Class<?> table);
  }

  private final TypeConverterGetter getter;

  public TypeConvertedProperty(Class<?> table, String column, boolean convertToDB, TypeConverterGetter getter) {
    super(table, column);
    this.getter = getter;
  }

  public TypeConverter getTypeConverter(Class<?> table) { return getter.getTypeConverter(table); }

  @SuppressWarnings("unchecked")
  @Override public Operator<V> eq(V value) {
    return (Operator<V>) new Operator<>(getQuery(), value == null ? null : getTypeConverter(getTable()).getDBValue(value));
  }
}

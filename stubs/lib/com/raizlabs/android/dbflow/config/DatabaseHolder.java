// Stand-in for DBFlow 4's DatabaseHolder (com.raizlabs:DBFlow is not on Maven Central; called members only, over Android's SQLite).
package com.raizlabs.android.dbflow.config;

import com.raizlabs.android.dbflow.converter.BooleanConverter;
import com.raizlabs.android.dbflow.converter.DateConverter;
import com.raizlabs.android.dbflow.converter.TypeConverter;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/** The type converters the adapters use, by model type. */
public class DatabaseHolder {
  private final Map<Class<?>, TypeConverter> converters = new HashMap<>();

  public DatabaseHolder() {
    converters.put(Date.class, new DateConverter());
    converters.put(Boolean.class, new BooleanConverter());
  }

  public TypeConverter getTypeConverterForClass(Class<?> type) { return converters.get(type); }
}

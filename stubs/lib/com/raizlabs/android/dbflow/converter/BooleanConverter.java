// Stand-in for DBFlow 4's BooleanConverter (com.raizlabs:DBFlow is not on Maven Central; called members only, over Android's SQLite).
package com.raizlabs.android.dbflow.converter;

public class BooleanConverter extends TypeConverter<Integer, Boolean> {
  @Override public Integer getDBValue(Boolean model) { return model == null ? null : model ? 1 : 0; }

  @Override public Boolean getModelValue(Integer data) { return data == null ? null : data == 1; }
}

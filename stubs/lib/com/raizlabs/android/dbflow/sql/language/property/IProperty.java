// Stand-in for DBFlow 4's IProperty (com.raizlabs:DBFlow is not on Maven Central; called members only, over Android's SQLite).
package com.raizlabs.android.dbflow.sql.language.property;

public interface IProperty {
  /** The quoted column name. */
  String getQuery();
}

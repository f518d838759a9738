// Stand-in for DBFlow 4's SQLOperator (com.raizlabs:DBFlow is not on Maven Central; called members only, over Android's SQLite).
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

/** A condition with its SQL text and parameter values. */
public interface SQLOperator {
  String getQuery();

  List<String> getArgs();
}

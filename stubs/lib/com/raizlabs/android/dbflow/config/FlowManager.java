// Stand-in for DBFlow 4's FlowManager (com.raizlabs:DBFlow is not on Maven Central; called members only, over Android's SQLite).
package com.raizlabs.android.dbflow.config;

import com.raizlabs.android.dbflow.structure.ModelAdapter;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The model adapters, each registered when it is built. */
public final class FlowManager {
  private static final Map<Class<?>, ModelAdapter<?>> ADAPTERS = new ConcurrentHashMap<>();

  private FlowManager() {}

  public static void register(ModelAdapter<?> adapter) { ADAPTERS.put(adapter.getModelClass(), adapter); }

  @SuppressWarnings("unchecked")
  public static <T> ModelAdapter<T> getInstanceAdapter(Class<T> table) {
    ModelAdapter<T> adapter = (ModelAdapter<T>) ADAPTERS.get(table);
    if (adapter == null) throw new IllegalStateException("Model " + table.getName() + " is not registered with a database");
    return adapter;
  }

  public static String getTableName(Class<?> table) { return getInstanceAdapter(table).getTableName(); }
}

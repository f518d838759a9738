// Stand-in for the routing SDK's RouteDatabase (vendor class missing from the first commit).
package io.foxtrot.android.sdk.internal;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import io.foxtrot.deps.annimon.stream.function.Consumer;
import io.foxtrot.deps.annimon.stream.function.Function;

/** Runs work in one transaction of the route database. */
public interface RouteDatabase {
  void transaction(Consumer<DatabaseDefinition> work);

  <R> R transactionWithResult(Function<DatabaseDefinition, R> work);

  default void runInTransaction(Consumer<DatabaseDefinition> work) { transaction(work); }

  default <R> R callInTransaction(Function<DatabaseDefinition, R> work) { return transactionWithResult(work); }
}

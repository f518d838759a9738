// Stand-in for the routing SDK's ErrorHandler (vendor class missing from the first commit).
package io.foxtrot.android.sdk.internal;

import io.foxtrot.deps.google.guava.util.concurrent.ListenableFuture;

public interface ErrorHandler {
  void handleError(Throwable error, boolean notifyCallback);

  <T> ListenableFuture<T> handleFuture(ListenableFuture<T> future, TaskExecutor executor, boolean notifyCallback);
}

// Stand-in for the routing SDK's TaskExecutor (vendor class missing from the first commit).
package io.foxtrot.android.sdk.internal;

import io.foxtrot.deps.google.guava.base.Function;
import io.foxtrot.deps.google.guava.util.concurrent.Futures;
import io.foxtrot.deps.google.guava.util.concurrent.ListenableFuture;
import io.foxtrot.deps.google.guava.util.concurrent.ListeningExecutorService;
import java.util.concurrent.Callable;

/** Runs SDK tasks on a listening executor; continuations run there too. */
public class TaskExecutor {
  private final ListeningExecutorService service;

  protected TaskExecutor(ListeningExecutorService service) { this.service = service; }

  public static TaskExecutor create(ListeningExecutorService service) { return new TaskExecutor(service); }

  public ListenableFuture<?> submit(Runnable task) { return service.submit(task); }

  public <T> ListenableFuture<T> submit(Callable<T> task) { return service.submit(task); }

  public <T, X extends Throwable> ListenableFuture<T> catching(ListenableFuture<T> future, Class<X> type, Function<? super X, ? extends T> fallback) {
    return Futures.catching(future, type, fallback::apply, service);
  }

  public <I, O> ListenableFuture<O> transform(ListenableFuture<I> future, Function<? super I, ? extends O> f) {
    return Futures.transform(future, f::apply, service);
  }

  public ListeningExecutorService getService() { return service; }
}

// Stand-in for the routing SDK's MainExecutor (vendor class missing from the first commit).
package io.foxtrot.android.sdk.internal;

import io.foxtrot.deps.google.guava.util.concurrent.ListeningExecutorService;
import io.foxtrot.deps.google.guava.util.concurrent.MoreExecutors;
import java.util.concurrent.Executors;

/** The SDK's single main thread. */
public class MainExecutor extends TaskExecutor {
  public MainExecutor(ListeningExecutorService service) { super(service); }

  public static MainExecutor create() {
    return new MainExecutor(MoreExecutors.listeningDecorator(Executors.newSingleThreadExecutor()));
  }
}

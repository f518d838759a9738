/*
 * Single asynchronous operation whose completion is reported through a ListenableFuture.
 */
package io.foxtrot.android.sdk.internal;

import io.foxtrot.deps.google.guava.util.concurrent.ListenableFuture;

public interface Executable {
  ListenableFuture<Void> execute();
}

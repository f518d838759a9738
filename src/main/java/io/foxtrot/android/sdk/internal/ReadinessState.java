/*
 * Two read-only flags for syncing and ready status.
 */
package io.foxtrot.android.sdk.internal;

public interface ReadinessState {
  boolean isSyncing();

  boolean isReady();
}

/*
 * Executable that can also be started and stopped; LocationUploader implements it.
 */
package io.foxtrot.android.sdk.internal;

public interface LocationSyncController extends Executable {
  void start();

  void stop();
}

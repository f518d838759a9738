/*
 * Controls a source of location updates: apply a new config, or stop updates.
 */
package io.foxtrot.android.sdk.internal;

public interface LocationClient {
  void updateConfig(LocationConfig locationConfig);

  void stopLocationUpdates();
}

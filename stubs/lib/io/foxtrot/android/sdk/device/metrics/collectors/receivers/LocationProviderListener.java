// Stand-in for the routing SDK's LocationProviderListener (vendor class missing from the first commit).
package io.foxtrot.android.sdk.device.metrics.collectors.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import io.foxtrot.android.sdk.internal.KeyValueStorage;
import io.foxtrot.android.sdk.internal.LocationSettings;
import io.foxtrot.android.sdk.state.SdkState;

/** Hears the location providers switch on and off, and keeps the SDK's state in step. */
public class LocationProviderListener extends BroadcastReceiver {
  private final LocationManager manager;
  private final SdkState state;
  private final KeyValueStorage storage;

  private LocationProviderListener(LocationManager manager, SdkState state, KeyValueStorage storage) {
    this.manager = manager;
    this.state = state;
    this.storage = storage;
  }

  public static LocationProviderListener create(LocationManager manager, SdkState state, KeyValueStorage storage, LocationSettings settings) {
    return new LocationProviderListener(manager, state, storage);
  }

  @Override public void onReceive(Context context, Intent intent) { refresh(); }

  /** Stores whether GPS and network location are on. */
  public void refresh() {
    storage.put("location.gps_enabled", String.valueOf(manager.isProviderEnabled(LocationManager.GPS_PROVIDER)));
    storage.put("location.network_enabled", String.valueOf(manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)));
  }
}

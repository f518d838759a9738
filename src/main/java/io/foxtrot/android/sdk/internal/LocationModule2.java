package io.foxtrot.android.sdk.internal;

import android.content.Context;
import android.location.LocationManager;

import io.foxtrot.android.sdk.device.metrics.collectors.receivers.LocationProviderListener;
import io.foxtrot.android.sdk.state.SdkState;

import javax.inject.Singleton;

public class LocationModule2 {

  private final LocationManager locationManager;

  /**
   * The LocationManager is looked up once, and every getLocationManager() call returns that same
   * instance. getSystemService can return null, which LocationManagerFactory then rejects.
   */
  public LocationModule2(Context context) {
    locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
  }

  public LocationManager getLocationManager() {
    return locationManager;
  }

  @Singleton
  public Analytics provideStore(Context context) {
    return AnalyticsProvider.create(context);
  }

  @Singleton
  public LocationProviderListener provideProviderListener(
      LocationManager locationManager,
      SdkState sdkState,
      KeyValueStorage keyValueStore,
      LocationSettings settings) {
    return LocationProviderListener.create(
        locationManager, sdkState, keyValueStore, settings);
  }

  @Singleton
  public LocationSettings provideSettings(Context context) {
    return LocationSettingsStore.create(context);
  }
}

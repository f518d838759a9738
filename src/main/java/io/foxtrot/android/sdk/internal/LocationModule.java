/*
 * Supplies the location subsystem's singletons: the system LocationManager, provider listener,
 * settings store, location client, controller, uploader and location config. Each provide method
 * forwards its arguments to a factory method or builder of the type it returns.
 */
package io.foxtrot.android.sdk.internal;

import android.content.Context;
import android.location.LocationManager;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

import io.foxtrot.android.sdk.device.metrics.collectors.receivers.LocationProviderListener;
import io.foxtrot.android.sdk.location.FusedLocationUpdater;
import io.foxtrot.android.sdk.state.NetworkState;
import io.foxtrot.android.sdk.state.SdkState;
import io.foxtrot.android.sdk.state.StateStore;

import javax.inject.Named;
import javax.inject.Singleton;

public class LocationModule {
  private final LocationManager locationManager;

  public LocationModule(Context context) {
    // Looked up once, when the module is built, and reused by getLocationManager.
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

  @Singleton
  public ReadinessState provideLocationTracker(
      LocationManager locationManager,
      SyncScheduler listenerRegistry,
      Storage locationProvider,
      Context context,
      LocationClient locationClient,
      LocationConfig locationConfig,
      Logger logger,
      LocationProviderListener listener) {
    // Returns the controller typed as ReadinessState. The argument order here differs from
    // LocationController.create, which takes the config before the context and the client.
    return LocationController.create(
        locationManager,
        listenerRegistry,
        locationProvider,
        locationConfig,
        context,
        locationClient,
        logger,
        listener);
  }

  @Singleton
  public LocationSyncController provideUploader(
      Timer2 timer,
      LocationUploadClient uploadClient,
      StateStore stateStore,
      SyncScheduler listenerRegistry,
      ExceptionHandler exceptionHandler,
      @Named("main-single-thread-executor") MainExecutor executor,
      SdkConfig sdkConfig,
      NetworkState networkState,
      Logger logger,
      Storage errorPolicy) {
    // The upload config is read from sdkConfig once, here; later remote changes reach the uploader
    // through its own config listener.
    return LocationUploader.create(
        LocationUploader.configFromSettings(sdkConfig),
        timer,
        uploadClient,
        stateStore,
        listenerRegistry,
        exceptionHandler,
        executor,
        networkState,
        logger,
        errorPolicy);
  }

  @Singleton
  public LocationClient provideLocationClient(
      LocationConfig locationConfig,
      Context context,
      ExceptionReporter exceptionReporter) {
    // Builds a GoogleApiClient limited to LocationServices.API; LocationServiceClient registers
    // itself for that client's connection callbacks.
    return LocationServiceClient.create(
        locationConfig,
        new GoogleApiClient.Builder(context).addApi(LocationServices.API).build(),
        FusedLocationUpdater.create(),
        context,
        exceptionReporter);
  }

  @Singleton
  public LocationConfig provideConfig(SdkConfig sdkConfig) {
    // SdkConfig is passed where a RemoteConfig is expected, so it is read through the same keys as
    // remote config updates.
    return LocationController.configFromSettings(sdkConfig);
  }
}

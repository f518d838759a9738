/*
 * Drives fused location updates through a GoogleApiClient for the current LocationConfig.
 * updateConfig requests updates at once if the client is connected; otherwise it starts a
 * connection, after which onConnected makes the request. stopLocationUpdates removes updates while
 * connected. The config is held in an AtomicReference so that updateConfig and the callbacks read
 * the latest value.
 */
package io.foxtrot.android.sdk.internal;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;

import io.foxtrot.android.sdk.location.LocationUpdater;
import io.foxtrot.deps.google.guava.base.Strings;
import io.foxtrot.deps.google.guava.collect.ImmutableMap;

import java.util.concurrent.atomic.AtomicReference;

public class LocationServiceClient
    implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationClient {
  public static LocationServiceClient create(
      LocationConfig locationConfig,
      GoogleApiClient googleApiClient,
      LocationUpdater locationApi,
      Context context,
      ExceptionReporter analytics) {
    return new LocationServiceClient(
        locationConfig, googleApiClient, locationApi, context, analytics);
  }

  private final GoogleApiClient apiClient;
  private final ExceptionReporter analytics;
  private final LocationUpdater locationApi;
  private final Context context;
  private final AtomicReference<LocationConfig> config = new AtomicReference<>();

  private LocationServiceClient(
      LocationConfig locationConfig,
      GoogleApiClient googleApiClient,
      LocationUpdater locationApi,
      Context context,
      ExceptionReporter analytics) {
    this.config.set(locationConfig);
    this.context = context;
    this.apiClient = googleApiClient;
    this.locationApi = locationApi;
    this.analytics = analytics;
    // The client calls back into this object from here on, so onConnected may run as soon as
    // connect() is called.
    apiClient.registerConnectionCallbacks(this);
    apiClient.registerConnectionFailedListener(this);
  }

  @Override
  public void updateConfig(LocationConfig newConfig) {
    // When ConfigRefs.update returns false, current updates are removed before they are requested
    // again.
    boolean unchanged = !ConfigRefs.update(config, newConfig);
    if (unchanged) {
      stopLocationUpdates();
    }
    if (apiClient.isConnected()) {
      requestLocationUpdates();
    } else {
      apiClient.connect();
    }
  }

  @Override
  public void stopLocationUpdates() {
    // Does nothing while disconnected.
    if (apiClient.isConnected()) {
      locationApi.removeUpdates(apiClient, LocationPendingIntents.create(context));
    }
  }

  @Override
  public void onConnected(Bundle bundle) {
    requestLocationUpdates();
  }

  private void requestLocationUpdates() {
    // Only the interval, minimum time and minimum distance go into the request. Enabled providers
    // and hibernating are not used here, and priority is fixed at high accuracy.
    LocationRequest request = new LocationRequest();
    request.setInterval(config.get().getInterval());
    request.setFastestInterval(config.get().getMinTimeMillis());
    request.setSmallestDisplacement(config.get().getMinDistanceMeters());
    request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    // Updates are delivered to a PendingIntent from LocationPendingIntents rather than to a
    // callback.
    locationApi.requestUpdates(apiClient, request, LocationPendingIntents.create(context));
  }

  @Override
  public void onConnectionFailed(ConnectionResult connectionResult) {
    // Reported through the static Analytics.track; a null error message becomes an empty string.
    Analytics.track(
        "play services failed",
        ImmutableMap.of(
            "Error code",
            StringFormatter.valueOf(connectionResult.getErrorCode()),
            "Message",
            StringFormatter.valueOf(Strings.nullToEmpty(connectionResult.getErrorMessage()))));
  }

  @Override
  public void onConnectionSuspended(int i) {}
}

// Stand-in for the routing SDK's FusedLocationUpdater (vendor class missing from the first commit).
package io.foxtrot.android.sdk.location;

import android.app.PendingIntent;
import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Location updates from the fused provider, each sent through the given PendingIntent (extra "location"). */
public final class FusedLocationUpdater implements LocationUpdater {
  private final Map<PendingIntent, LocationListener> listeners = new ConcurrentHashMap<>();

  private FusedLocationUpdater() {}

  public static LocationUpdater create() { return new FusedLocationUpdater(); }

  @Override public void requestUpdates(GoogleApiClient client, LocationRequest request, PendingIntent intent) {
    LocationListener listener = location -> {
      try {
        intent.send(client.getContext(), 0, new Intent().putExtra("location", location));
      } catch (PendingIntent.CanceledException e) {
        removeUpdates(client, intent);
      }
    };
    LocationListener old = listeners.put(intent, listener);
    if (old != null) LocationServices.FusedLocationApi.removeLocationUpdates(client, old);
    LocationServices.FusedLocationApi.requestLocationUpdates(client, request, listener);
  }

  @Override public void removeUpdates(GoogleApiClient client, PendingIntent intent) {
    LocationListener listener = listeners.remove(intent);
    if (listener != null) LocationServices.FusedLocationApi.removeLocationUpdates(client, listener);
  }
}

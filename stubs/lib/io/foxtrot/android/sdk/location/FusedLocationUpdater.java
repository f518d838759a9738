// Stand-in for the routing SDK's FusedLocationUpdater (vendor class missing from the first commit).
package io.foxtrot.android.sdk.location;

import android.app.PendingIntent;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

/** Location updates through Play services' fused provider. */
public final class FusedLocationUpdater implements LocationUpdater {
  private FusedLocationUpdater() {}

  public static LocationUpdater create() { return new FusedLocationUpdater(); }

  @SuppressWarnings({"deprecation", "MissingPermission"})
  @Override public void requestUpdates(GoogleApiClient client, LocationRequest request, PendingIntent intent) {
    LocationServices.FusedLocationApi.requestLocationUpdates(client, request, intent);
  }

  @SuppressWarnings("deprecation")
  @Override public void removeUpdates(GoogleApiClient client, PendingIntent intent) {
    LocationServices.FusedLocationApi.removeLocationUpdates(client, intent);
  }
}

// Stand-in for Google Play services' com.google.android.gms.location.LocationServices (play-services-location).
// There is no Play services process here: pushLocation(Location) is how a user or test gives the device's position;
// it reaches the fused provider's listeners and the registered geofences.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.common.api.Api;

public class LocationServices {
    public static final Api API = new Api("LocationServices.API");
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    private LocationServices() { }

    public static GeofencingClient getGeofencingClient(Context context) { return new GeofencingClient(context); }

    public static void pushLocation(Location location) {
        FusedLocationApi.push(location);
        GeofencingClient.onLocation(location);
    }
}

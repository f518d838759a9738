// Stand-in for Google Play services' com.google.android.gms.location.LocationListener (play-services-location).
package com.google.android.gms.location;

public interface LocationListener {
    void onLocationChanged(android.location.Location location);
}

// Stand-in for Google Play services' com.google.android.gms.location.LocationRequest (play-services-location):
// the settings of a location request; the stand-in fused provider hands over every location it is given.
package com.google.android.gms.location;

public class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;
    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

    private int priority = PRIORITY_BALANCED_POWER_ACCURACY;
    private long interval = 3600000, fastestInterval = 600000;
    private float smallestDisplacement;

    public static LocationRequest create() { return new LocationRequest(); }

    public LocationRequest setPriority(int priority) { this.priority = priority; return this; }

    public LocationRequest setInterval(long millis) { interval = millis; return this; }

    public LocationRequest setFastestInterval(long millis) { fastestInterval = millis; return this; }

    public LocationRequest setSmallestDisplacement(float meters) { smallestDisplacement = meters; return this; }

    public int getPriority() { return priority; }

    public long getInterval() { return interval; }
}

// Stand-in for Google Play services' com.google.android.gms.location.GeofencingEvent (play-services-location): reads
// the transition the stand-in GeofencingClient put in the broadcast.
package com.google.android.gms.location;

import android.content.Intent;
import android.location.Location;

import java.util.ArrayList;
import java.util.List;

public class GeofencingEvent {
    static final String EXTRA_TRANSITION = "com.google.android.location.intent.extra.transition";
    static final String EXTRA_IDS = "com.google.android.location.intent.extra.geofence_ids";
    static final String EXTRA_LOCATION = "com.google.android.location.intent.extra.triggering_location";
    static final String EXTRA_ERROR = "gms_error_code";

    private final int errorCode, transition;
    private final List<Geofence> triggering = new ArrayList<>();
    private final Location location;

    private GeofencingEvent(Intent intent) {
        errorCode = intent.getIntExtra(EXTRA_ERROR, -1);
        transition = intent.getIntExtra(EXTRA_TRANSITION, -1);
        ArrayList<String> ids = intent.getStringArrayListExtra(EXTRA_IDS);
        // Triggering geofences carry only their request id here, with zero region and transition
        // types. In Play services, events carry the registered geofences.
        if (ids != null) for (String id : ids) triggering.add(new Geofence.Builder().setRequestId(id).build());
        location = intent.getParcelableExtra(EXTRA_LOCATION);
    }

    public static GeofencingEvent fromIntent(Intent intent) { return intent == null ? null : new GeofencingEvent(intent); }

    public boolean hasError() { return errorCode != -1; }

    public int getErrorCode() { return errorCode; }

    public int getGeofenceTransition() { return transition; }

    public List<Geofence> getTriggeringGeofences() { return triggering; }

    public Location getTriggeringLocation() { return location; }
}

// Stand-in for Google Play services' com.google.android.gms.location.GeofencingClient (play-services-location).
// Keeps the registered geofences in this process and checks them against each location given through
// LocationServices.pushLocation; trigger(...) lets a user or test give a transition directly. Transitions go out
// through the registered PendingIntent, with the extras GeofencingEvent reads.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.SystemClock;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GeofencingClient {
    private static final class Fence {
        final Geofence g;
        final PendingIntent pi;
        final Context ctx;
        final long expiresAt;
        Boolean inside;

        Fence(Geofence g, PendingIntent pi, Context ctx) {
            this.g = g;
            this.pi = pi;
            this.ctx = ctx;
            expiresAt = g.expirationDuration < 0 ? Long.MAX_VALUE : SystemClock.elapsedRealtime() + g.expirationDuration;
        }
    }

    /**
     * Fences and the last location are static, so every GeofencingClient in the process shares one
     * registry.
     */
    private static final List<Fence> fences = new ArrayList<>();
    private static Location last;
    private final Context context;

    GeofencingClient(Context context) { this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context; }

    public void addGeofences(GeofencingRequest request, PendingIntent pendingIntent) {
        List<Fence> initial = new ArrayList<>();
        synchronized (fences) {
            for (Geofence g : request.getGeofences()) {
                fences.removeIf(f -> f.g.requestId.equals(g.requestId));
                Fence f = new Fence(g, pendingIntent, context);
                fences.add(f);
                if (last != null) {
                    f.inside = isInside(g, last);
                    // Only the ENTER initial trigger is honoured here; Play services also acts on
                    // an initial DWELL trigger.
                    if (f.inside && (request.getInitialTrigger() & Geofence.GEOFENCE_TRANSITION_ENTER) != 0) initial.add(f);
                }
            }
        }
        send(initial, Geofence.GEOFENCE_TRANSITION_ENTER, last);
    }

    public void removeGeofences(PendingIntent pendingIntent) {
        synchronized (fences) { fences.removeIf(f -> f.pi.equals(pendingIntent)); }
    }

    /** A transition a user or test gives: sent for the registered geofences with these ids (all when none). */
    public static void trigger(int transition, String... requestIds) {
        List<Fence> hit = new ArrayList<>();
        synchronized (fences) {
            for (Fence f : fences)
                if (requestIds.length == 0 || Arrays.asList(requestIds).contains(f.g.requestId)) hit.add(f);
        }
        send(hit, transition, last);
    }

    static void onLocation(Location location) {
        List<Fence> entered = new ArrayList<>(), exited = new ArrayList<>();
        synchronized (fences) {
            last = new Location(location);
            long now = SystemClock.elapsedRealtime();
            fences.removeIf(f -> f.expiresAt <= now);
            for (Fence f : fences) {
                boolean in = isInside(f.g, location);
                if (f.inside != null && f.inside != in) (in ? entered : exited).add(f);
                f.inside = in;
            }
        }
        send(entered, Geofence.GEOFENCE_TRANSITION_ENTER, location);
        send(exited, Geofence.GEOFENCE_TRANSITION_EXIT, location);
    }

    private static boolean isInside(Geofence g, Location l) {
        float[] d = new float[1];
        Location.distanceBetween(g.latitude, g.longitude, l.getLatitude(), l.getLongitude(), d);
        return d[0] <= g.radius;
    }

    private static void send(List<Fence> hit, int transition, Location location) {
        List<PendingIntent> done = new ArrayList<>();
        for (Fence f : hit) {
            if ((f.g.transitionTypes & transition) == 0 || done.contains(f.pi)) continue;
            done.add(f.pi);
            ArrayList<String> ids = new ArrayList<>();
            for (Fence o : hit) if (o.pi.equals(f.pi) && (o.g.transitionTypes & transition) != 0) ids.add(o.g.requestId);
            Intent fill = new Intent().putExtra(GeofencingEvent.EXTRA_TRANSITION, transition)
                    .putStringArrayListExtra(GeofencingEvent.EXTRA_IDS, ids);
            if (location != null) fill.putExtra(GeofencingEvent.EXTRA_LOCATION, location);
            try {
                f.pi.send(f.ctx, 0, fill);
            } catch (PendingIntent.CanceledException e) {
                Log.w("GeofencingClient", "geofence intent cancelled", e);
            }
        }
    }
}

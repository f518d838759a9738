// Stand-in for Google Play services' fused location provider (com.google.android.gms.location.FusedLocationProviderApi):
// it has no sensors; it hands the listeners the locations a user or test gives through LocationServices.pushLocation.
package com.google.android.gms.location;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FusedLocationProviderApi {
    private static final class Registration {
        final GoogleApiClient client;
        final Handler handler;

        Registration(GoogleApiClient client, Handler handler) { this.client = client; this.handler = handler; }
    }

    private final Map<LocationListener, Registration> listeners = new ConcurrentHashMap<>();
    private volatile Location last;

    FusedLocationProviderApi() { }

    public Location getLastLocation(GoogleApiClient client) {
        checkConnected(client);
        return last == null ? null : new Location(last);
    }

    /**
     * The LocationRequest is ignored, so interval and priority set no timing. Listeners get
     * exactly the locations that push receives, unlike Play services, which honours the request.
     */
    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
        Looper looper = Looper.myLooper();
        requestLocationUpdates(client, request, listener, looper != null ? looper : Looper.getMainLooper());
    }

    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener, Looper looper) {
        checkConnected(client);
        listeners.put(listener, new Registration(client, new Handler(looper)));
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        listeners.remove(listener);
    }

    void push(Location location) {
        last = new Location(location);
        for (Map.Entry<LocationListener, Registration> e : listeners.entrySet()) {
            if (!e.getValue().client.isConnected()) {
                listeners.remove(e.getKey());
                continue;
            }
            Location copy = new Location(location);
            e.getValue().handler.post(() -> e.getKey().onLocationChanged(copy));
        }
    }

    private static void checkConnected(GoogleApiClient client) {
        if (client == null || !client.isConnected()) throw new IllegalStateException("GoogleApiClient is not connected yet.");
    }
}

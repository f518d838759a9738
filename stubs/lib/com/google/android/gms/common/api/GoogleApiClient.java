// Stand-in for Google Play services' com.google.android.gms.common.api.GoogleApiClient (play-services-base):
// connects to the in-process stand-ins at once; the callbacks arrive on the main looper, as the real ones do.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(android.os.Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private final Context context;
    private final List<Api> apis;
    private final List<ConnectionCallbacks> callbacks;
    private final List<OnConnectionFailedListener> failedListeners;
    private volatile boolean connected;

    private GoogleApiClient(Builder b) {
        context = b.context;
        apis = b.apis;
        callbacks = b.callbacks;
        failedListeners = b.failedListeners;
    }

    public Context getContext() { return context; }

    public boolean hasApi(Api api) { return apis.contains(api); }

    public void connect() {
        if (connected) return;
        new Handler(Looper.getMainLooper()).post(() -> {
            // Here a client built without an API reports SERVICE_MISSING to its failure listeners.
            // In Play services, Builder.build() already throws when no API was added.
            if (apis.isEmpty()) {
                for (OnConnectionFailedListener l : failedListeners)
                    l.onConnectionFailed(new ConnectionResult(ConnectionResult.SERVICE_MISSING, "no API added"));
                return;
            }
            connected = true;
            for (ConnectionCallbacks c : callbacks) c.onConnected(null);
        });
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() { return connected; }

    public void registerConnectionCallbacks(ConnectionCallbacks c) { callbacks.add(c); }

    public void registerConnectionFailedListener(OnConnectionFailedListener l) { failedListeners.add(l); }

    public static final class Builder {
        private final Context context;
        private final List<Api> apis = new ArrayList<>();
        private final List<ConnectionCallbacks> callbacks = new ArrayList<>();
        private final List<OnConnectionFailedListener> failedListeners = new ArrayList<>();

        public Builder(Context context) { this.context = context; }

        public Builder addApi(Api api) { apis.add(api); return this; }

        public Builder addConnectionCallbacks(ConnectionCallbacks c) { callbacks.add(c); return this; }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener l) { failedListeners.add(l); return this; }

        public GoogleApiClient build() { return new GoogleApiClient(this); }
    }
}

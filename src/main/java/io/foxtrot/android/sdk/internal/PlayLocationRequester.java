/*
 * Routes location requests to a LocationClient. start passes the config on only when PLAY is among
 * the enabled providers and otherwise does nothing, leaving any running updates untouched, while
 * stop always calls stopLocationUpdates.
 */
package io.foxtrot.android.sdk.internal;

import android.content.Context;

public class PlayLocationRequester implements LocationRequester {
    private final Context context;
    private final LocationClient playDelegate;

    private PlayLocationRequester(Context context, LocationClient playDelegate) {
        this.context = context;
        this.playDelegate = playDelegate;
    }

    public static PlayLocationRequester create(Context context, LocationClient playDelegate) {
        return new PlayLocationRequester(context, playDelegate);
    }

    @Override
    public void start(LocationConfig config) {
        if (config.getEnabledProviders().contains(LocationProvider.PLAY)) {
            playDelegate.updateConfig(config);
        }
    }

    @Override
    public void stop() {
        playDelegate.stopLocationUpdates();
    }
}

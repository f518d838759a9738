/*
 * Starts and stops platform LocationManager updates for the providers a LocationConfig enables,
 * delivering every fix to the broadcast PendingIntent from PendingIntents. start maps each enabled
 * LocationProvider to its Android provider name, keeps only the names the device lists, and
 * registers each one with the config's minimum time and distance. stop removes updates by that
 * same PendingIntent, which cancels every provider registered by start in one call.
 */
package io.foxtrot.android.sdk.internal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.LocationManager;

import io.foxtrot.deps.annimon.stream.Stream;
import io.foxtrot.deps.google.guava.collect.ImmutableMap;

import java.util.Collection;
import java.util.Map;

public class NativeLocationRequester implements LocationRequester {
    /**
     * PLAY has no entry here, so isSupported drops it and PlayLocationRequester handles it
     * instead. For enabled {PLAY, SAT, NETWORK} on a device listing gps and network, start
     * requests gps and network.
     */
    private static final Map<LocationProvider, String> PROVIDER_NAMES =
            ImmutableMap.of(LocationProvider.NETWORK, LocationManager.NETWORK_PROVIDER,
                           LocationProvider.SAT, LocationManager.GPS_PROVIDER,
                           LocationProvider.PASSIVE, LocationManager.PASSIVE_PROVIDER);

    private final Context context;
    private final LocationManager locationManager;

    private NativeLocationRequester(Context context, LocationManager locationManager) {
        this.context = context;
        this.locationManager = locationManager;
    }

    public static NativeLocationRequester create(Context context, LocationManager locationManager) {
        return new NativeLocationRequester(context, locationManager);
    }

    @Override
    public void start(LocationConfig config) {
        Stream.of(supportedProviders(config)).forEach(provider -> requestUpdates(config, provider));
    }

    @SuppressLint("MissingPermission")
    private void requestUpdates(LocationConfig config, String provider) {
        locationManager.requestLocationUpdates(provider,
                config.getMinTimeMillis(),
                config.getMinDistanceMeters(),
                PendingIntents.locationPendingIntent(context));
    }

    private Collection<String> supportedProviders(LocationConfig config) {
        return Stream.of(config.getEnabledProviders())
                .filter(NativeLocationRequester::isSupported)
                .map(NativeLocationRequester::providerName)
                .filter(this::isAvailable)
                .distinct()
                .collect(StreamCollectors.toList());
    }

    private static boolean isSupported(LocationProvider provider) {
        return PROVIDER_NAMES.containsKey(provider);
    }

    private static String providerName(LocationProvider provider) {
        return PROVIDER_NAMES.get(provider);
    }

    private boolean isAvailable(String provider) {
        // getAllProviders lists providers present on the device whether or not they are enabled,
        // so a disabled provider still passes this filter.
        return locationManager.getAllProviders().contains(provider);
    }

    @Override
    public void stop() {
        locationManager.removeUpdates(PendingIntents.locationPendingIntent(context));
    }
}

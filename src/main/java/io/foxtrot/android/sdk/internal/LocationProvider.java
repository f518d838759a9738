package io.foxtrot.android.sdk.internal;

import io.foxtrot.deps.annimon.stream.Stream;
import io.foxtrot.deps.google.guava.base.Splitter;
import io.foxtrot.deps.google.guava.collect.ImmutableSet;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

public enum LocationProvider {
    /**
     * PLAY has no Android provider name. NativeLocationRequester skips it, and
     * PlayLocationRequester handles it.
     */
    PASSIVE("passive"), // Android's PASSIVE_PROVIDER
    PLAY("play"),       // Requested through the LocationClient
    NETWORK("network"), // Android's NETWORK_PROVIDER
    SAT("sat");         // Android's GPS_PROVIDER

    public static Set<LocationProvider> ALL_PROVIDERS = ImmutableSet.of(PASSIVE, PLAY, NETWORK, SAT);

    private static final Map<String, LocationProvider> BY_NAME = Enums.lookupMap(LocationProvider.class);

    private final String providerName;

    LocationProvider(String providerName) {
        this.providerName = providerName;
    }

    /**
     * Parse the name of a Provider (case insensitive), falling back to LocationProvider.PLAY if the name is null.
     * Returns null if the name didn't match any known Provider.
     */
    public static LocationProvider fromString(String s) {
        try {
            // A null name throws inside toUpperCase and is caught, which yields PLAY. A name with
            // no match returns null from the map.
            return BY_NAME.get(s.toUpperCase());
        } catch (Exception e) {
            return PLAY;
        }
    }

    /**
     * Convert comma-separated list of provider names into a set of LocationProviders.
     */
    public static Set<LocationProvider> parseList(String s) {
        if (s == null) return Collections.emptySet();
        // Pieces are split on commas without trimming. E.g. "sat,network" gives {SAT, NETWORK},
        // and duplicates collapse, so "sat,sat" gives {SAT}.
        return Stream.of(Splitter.on(",").split(s))
                .map(lname -> fromString(lname))
                .distinct()
                .collect(StreamCollectors.toSet());
    }
}

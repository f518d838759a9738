/*
 * Copies one route end point out of an OptimizedWarehouse into a fixed OptimizedTerminus. Besides
 * location, name and address, it carries the ETA and the distance and travel time from the
 * previous waypoint, and each of these three may be null. equals, hashCode and toString all use
 * the six fields, and equals accepts only other TerminusModel instances.
 */
package io.foxtrot.android.sdk.internal;

import io.foxtrot.common.core.models.Location;
import io.foxtrot.common.core.models.route.OptimizedTerminus;
import io.foxtrot.common.core.models.route.OptimizedWarehouse;
import io.foxtrot.deps.google.guava.base.MoreObjects;

import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.joda.time.DateTime;

public class TerminusModel implements OptimizedTerminus {
    private final Location location;
    private final String name;
    private final String address;
    private final DateTime eta;
    /**
     * Boxed so that a missing figure stays null rather than turning into 0; Objects.equals then
     * treats two nulls as equal.
     */
    private final Long distanceInMetersFromPreviousWaypoint;
    private final Long timeInSecondsFromPreviousWaypoint;

    /**
     * Private, so from is the only way in; it passes arguments in the order location, name,
     * address, eta, distance, time.
     */
    private TerminusModel(Location location,
                          String name,
                          String address,
                          DateTime eta,
                          Long distanceInMetersFromPreviousWaypoint,
                          Long timeInSecondsFromPreviousWaypoint) {
        this.location = location;
        this.name = name;
        this.address = address;
        this.eta = eta;
        this.distanceInMetersFromPreviousWaypoint = distanceInMetersFromPreviousWaypoint;
        this.timeInSecondsFromPreviousWaypoint = timeInSecondsFromPreviousWaypoint;
    }

    /**
     * Accepts any OptimizedWarehouse, not only a terminus, and reads each of its accessors once.
     */
    public static TerminusModel from(final OptimizedWarehouse warehouse) {
        return new TerminusModel(
                warehouse.getLocation(),
                warehouse.getName(),
                warehouse.getAddress(),
                warehouse.getEta(),
                warehouse.getDistanceInMetersFromPreviousWaypoint(),
                warehouse.getTimeInSecondsFromPreviousWaypoint()
        );
    }

    @Nonnull
    @Override
    public Location getLocation() {
        return location;
    }

    @Nonnull
    @Override
    public String getName() {
        return name;
    }

    @Nonnull
    @Override
    public String getAddress() {
        return address;
    }

    @Nullable
    @Override
    public DateTime getEta() {
        return eta;
    }

    @Nullable
    @Override
    public Long getDistanceInMetersFromPreviousWaypoint() {
        return distanceInMetersFromPreviousWaypoint;
    }

    @Nullable
    @Override
    public Long getTimeInSecondsFromPreviousWaypoint() {
        return timeInSecondsFromPreviousWaypoint;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TerminusModel that = (TerminusModel) o;
        // With Objects.equals on every field, two termini with null eta and null distances still
        // match when the other fields agree.
        return Objects.equals(location, that.location) &&
                Objects.equals(name, that.name) &&
                Objects.equals(address, that.address) &&
                Objects.equals(eta, that.eta) &&
                Objects.equals(distanceInMetersFromPreviousWaypoint, that.distanceInMetersFromPreviousWaypoint) &&
                Objects.equals(timeInSecondsFromPreviousWaypoint, that.timeInSecondsFromPreviousWaypoint);
    }

    @Override
    public int hashCode() {
        return Objects.hash(location, name, address, eta, distanceInMetersFromPreviousWaypoint,
                timeInSecondsFromPreviousWaypoint);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("location", location)
                .add("name", name)
                .add("address", address)
                .add("eta", eta)
                .add("distanceInMetersFromPreviousWaypoint", distanceInMetersFromPreviousWaypoint)
                .add("timeInSecondsFromPreviousWaypoint", timeInSecondsFromPreviousWaypoint)
                .toString();
    }
}

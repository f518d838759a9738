/*
 * Holds a fixed snapshot of one delivery attempt. from copies each value out of any
 * OptimizedDeliveryAttempt into final fields, and the getters return those stored values. equals
 * checks the exact class, so a snapshot only equals another DeliveryAttemptModel. Comparing it
 * with a source of some other class therefore returns false, even when every value matches.
 * equals, hashCode and toString cover the same six fields.
 */
package io.foxtrot.android.sdk.internal;

import io.foxtrot.common.core.models.route.DeliveryCode;
import io.foxtrot.common.core.models.route.DeliveryStatus;
import io.foxtrot.common.core.models.route.OptimizedDeliveryAttempt;
import io.foxtrot.common.core.models.route.version.OptimizedRouteVersion;
import io.foxtrot.deps.google.guava.base.MoreObjects;

import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.joda.time.DateTime;

public class DeliveryAttemptModel implements OptimizedDeliveryAttempt {

    private final String attemptId;
    private final DeliveryStatus status;
    private final DateTime timestamp;
    private final String notes;
    private final DeliveryCode deliveryCode;
    private final OptimizedRouteVersion routeVersion;

    /**
     * Private, so from is the only way to build one; the arguments are stored as given, with no
     * null checks.
     */
    private DeliveryAttemptModel(final String attemptId,
                                 final DeliveryStatus status,
                                 final DateTime timestamp,
                                 final String notes,
                                 final DeliveryCode deliveryCode,
                                 final OptimizedRouteVersion routeVersion) {
        this.attemptId = attemptId;
        this.status = status;
        this.timestamp = timestamp;
        this.notes = notes;
        this.deliveryCode = deliveryCode;
        this.routeVersion = routeVersion;
    }

    /**
     * Reads each accessor of the source once, so the model reflects the source at the moment of
     * this call; later changes to the source are not tracked.
     */
    public static DeliveryAttemptModel from(final OptimizedDeliveryAttempt deliveryAttempt) {
        return new DeliveryAttemptModel(
                deliveryAttempt.getId(),
                deliveryAttempt.getStatus(),
                deliveryAttempt.getTimestamp(),
                deliveryAttempt.getNotes(),
                deliveryAttempt.getDeliveryCode(),
                deliveryAttempt.getVisibleRouteVersion()
        );
    }

    @Nonnull
    @Override
    public String getId() {
        return attemptId;
    }

    @Nonnull
    @Override
    public DeliveryStatus getStatus() {
        return status;
    }

    @Nonnull
    @Override
    public DateTime getTimestamp() {
        return timestamp;
    }

    @Nullable
    @Override
    public String getNotes() {
        return notes;
    }

    @Nullable
    @Override
    public DeliveryCode getDeliveryCode() {
        return deliveryCode;
    }

    @Nullable
    @Override
    public OptimizedRouteVersion getVisibleRouteVersion() {
        return routeVersion;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Testing getClass rather than instanceof keeps equals symmetric: another
        // OptimizedDeliveryAttempt implementation holding identical values is never equal to this
        // one.
        if (o == null || getClass() != o.getClass()) return false;
        DeliveryAttemptModel that = (DeliveryAttemptModel) o;
        // status is compared with ==, the rest with Objects.equals, which counts two nulls as
        // equal; for example, two attempts with null notes and null codes but the same id, status,
        // timestamp and version are equal.
        return Objects.equals(attemptId, that.attemptId) &&
                status == that.status &&
                Objects.equals(timestamp, that.timestamp) &&
                Objects.equals(notes, that.notes) &&
                Objects.equals(routeVersion, that.routeVersion) &&
                Objects.equals(deliveryCode, that.deliveryCode);
    }

    @Override
    public int hashCode() {
        // Hashes the same six fields that equals compares, so equal attempts always get equal hash
        // codes.
        return Objects.hash(attemptId, status, timestamp, notes, routeVersion, deliveryCode);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("id", attemptId)
                .add("status", status)
                .add("timestamp", timestamp)
                .add("notes", notes)
                .add("routeVersion", routeVersion)
                .add("deliveryCode", deliveryCode)
                .toString();
    }
}

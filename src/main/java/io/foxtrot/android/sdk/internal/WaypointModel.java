/*
 * Snapshots one stop on a route: its location, customer and contact details, timing figures,
 * deliveries and operating hours. from reads every accessor once and converts the two nested
 * collections. Each delivery becomes a DeliveryModel, which in turn converts its attempts, and
 * each operating-hours entry becomes a TimeWindowModel. The converted operating hours back both
 * getOperatingHours and getTimeWindows. equals, hashCode and toString use all fourteen fields, so
 * two waypoints are equal only when their nested deliveries and windows are equal too.
 */
package io.foxtrot.android.sdk.internal;

import static io.foxtrot.android.sdk.internal.StreamCollectors.toList;

import io.foxtrot.common.core.models.Location;
import io.foxtrot.common.core.models.route.OptimizedDelivery;
import io.foxtrot.common.core.models.route.OptimizedOperatingHours;
import io.foxtrot.common.core.models.route.OptimizedTimeWindow;
import io.foxtrot.common.core.models.route.OptimizedWaypoint;
import io.foxtrot.deps.annimon.stream.Stream;
import io.foxtrot.deps.google.guava.base.MoreObjects;

import java.util.Collection;
import java.util.List;
import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.joda.time.DateTime;

public class WaypointModel implements OptimizedWaypoint {

    private final String waypointId;
    private final Location location;
    private final String name;
    private final String address;
    private final String customerId;
    private final DateTime eta;
    private final Long serviceTimeInSeconds;
    private final Long distanceInMetersFromPreviousWaypoint;
    private final Long timeInSecondsFromPreviousWaypoint;
    private final String contactEmail;
    private final String contactPhone;
    private final String contactName;
    /**
     * Holds DeliveryModel elements built in from, in the source's iteration order.
     */
    private final List<? extends OptimizedDelivery> deliveries;
    /**
     * Holds TimeWindowModel elements. Storing them under this element type compiles only because
     * OptimizedTimeWindow is a subtype of OptimizedOperatingHours, which lets one list serve two
     * getters.
     */
    private final List<? extends OptimizedOperatingHours> operatingHours;

    /**
     * The parameter order differs from the field order: deliveries and operating hours come before
     * the contact strings, which must be passed as email, phone, name. Swapping two of those
     * Strings still compiles.
     */
    private WaypointModel(final String waypointId,
                          final Location location,
                          final String name,
                          final String address,
                          final String customerId,
                          final DateTime eta,
                          final Long serviceTimeInSeconds,
                          final Long distanceInMetersFromPreviousWaypoint,
                          final Long timeInSecondsFromPreviousWaypoint,
                          final List<DeliveryModel> deliveries,
                          final List<TimeWindowModel> operatingHours,
                          final String contactEmail,
                          final String contactPhone,
                          final String contactName) {
        this.waypointId = waypointId;
        this.location = location;
        this.name = name;
        this.address = address;
        this.customerId = customerId;
        this.eta = eta;
        this.serviceTimeInSeconds = serviceTimeInSeconds;
        this.distanceInMetersFromPreviousWaypoint = distanceInMetersFromPreviousWaypoint;
        this.timeInSecondsFromPreviousWaypoint = timeInSecondsFromPreviousWaypoint;
        this.contactEmail = contactEmail;
        this.contactPhone = contactPhone;
        this.contactName = contactName;
        this.deliveries = deliveries;
        this.operatingHours = operatingHours;
    }

    public static WaypointModel from(final OptimizedWaypoint waypoint) {
        // Unlike DeliveryModel.from, no null check comes before these streams, so deliveries and
        // operating hours reach Stream.of exactly as the source returns them.
        return new WaypointModel(
                waypoint.getId(),
                waypoint.getLocation(),
                waypoint.getName(),
                waypoint.getAddress(),
                waypoint.getCustomerId(),
                waypoint.getEta(),
                waypoint.getServiceTimeInSeconds(),
                waypoint.getDistanceInMetersFromPreviousWaypoint(),
                waypoint.getTimeInSecondsFromPreviousWaypoint(),
                Stream.of(waypoint.getDeliveries())
                        .map(DeliveryModel::from)
                        .collect(toList()),
                Stream.of(waypoint.getOperatingHours())
                        .map(TimeWindowModel::from)
                        .collect(toList()),
                waypoint.getContactEmail(),
                waypoint.getContactPhone(),
                waypoint.getContactName()
        );
    }

    @Nonnull
    @Override
    public String getId() {
        return waypointId;
    }

    @Nullable
    @Override
    public Location getLocation() {
        // Location, address, eta and the three timing figures are all marked @Nullable, so callers
        // must handle null for each of them.
        return location;
    }

    @Nonnull
    @Override
    public String getName() {
        return name;
    }

    @Nullable
    @Override
    public String getAddress() {
        return address;
    }

    @Nonnull
    @Override
    public String getCustomerId() {
        return customerId;
    }

    @Nullable
    @Override
    public DateTime getEta() {
        return eta;
    }

    @Nullable
    @Override
    public Long getServiceTimeInSeconds() {
        // Kept boxed so that a missing value stays null rather than 0.
        return serviceTimeInSeconds;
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

    @Nonnull
    @Override
    public Collection<OptimizedDelivery> getDeliveries() {
        // Unchecked cast that returns the stored DeliveryModel list itself.
        return (Collection<OptimizedDelivery>) deliveries;
    }

    @Nonnull
    @Override
    public Collection<OptimizedOperatingHours> getOperatingHours() {
        return (Collection<OptimizedOperatingHours>) operatingHours;
    }

    // The operating hours are also served as the time windows.
    @Nonnull
    @Override
    public Collection<OptimizedTimeWindow> getTimeWindows() {
        // Returns the very list object that getOperatingHours returns, viewed under another
        // element type, so both views always hold the same entries.
        return (Collection<OptimizedTimeWindow>) operatingHours;
    }

    /**
     * The three contact getters carry no nullability annotation; each returns what the source gave
     * during from.
     */
    @Override
    public String getContactEmail() {
        return contactEmail;
    }

    @Override
    public String getContactName() {
        return contactName;
    }

    @Override
    public String getContactPhone() {
        return contactPhone;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        WaypointModel that = (WaypointModel) o;
        // Both list fields are compared element by element, in order, so the same deliveries in a
        // different order make two waypoints unequal.
        return Objects.equals(waypointId, that.waypointId) &&
                Objects.equals(location, that.location) &&
                Objects.equals(name, that.name) &&
                Objects.equals(address, that.address) &&
                Objects.equals(customerId, that.customerId) &&
                Objects.equals(eta, that.eta) &&
                Objects.equals(serviceTimeInSeconds, that.serviceTimeInSeconds) &&
                Objects.equals(distanceInMetersFromPreviousWaypoint, that.distanceInMetersFromPreviousWaypoint) &&
                Objects.equals(timeInSecondsFromPreviousWaypoint, that.timeInSecondsFromPreviousWaypoint) &&
                Objects.equals(deliveries, that.deliveries) &&
                Objects.equals(operatingHours, that.operatingHours) &&
                Objects.equals(contactEmail, that.contactEmail) &&
                Objects.equals(contactPhone, that.contactPhone) &&
                Objects.equals(contactName, that.contactName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(waypointId, location, name, address, customerId, eta, serviceTimeInSeconds,
                distanceInMetersFromPreviousWaypoint, timeInSecondsFromPreviousWaypoint, deliveries, operatingHours,
                contactEmail, contactPhone, contactName);
    }

    @Override
    public String toString() {
        // The contact fields print under the shorter keys email and phone, while contactName keeps
        // its field name.
        return MoreObjects.toStringHelper(this)
                .add("id", waypointId)
                .add("location", location)
                .add("name", name)
                .add("address", address)
                .add("customerId", customerId)
                .add("eta", eta)
                .add("serviceTimeInSeconds", serviceTimeInSeconds)
                .add("distanceInMetersFromPreviousWaypoint", distanceInMetersFromPreviousWaypoint)
                .add("timeInSecondsFromPreviousWaypoint", timeInSecondsFromPreviousWaypoint)
                .add("deliveries", deliveries)
                .add("operatingHours", operatingHours)
                .add("email", contactEmail)
                .add("phone", contactPhone)
                .add("contactName", contactName)
                .toString();
    }
}

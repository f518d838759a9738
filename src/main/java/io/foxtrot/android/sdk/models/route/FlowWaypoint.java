/*
 * Stores one stop on a route as a DBFlow model and serves it through InternalWaypoint. A stop
 * holds its sequence, location, contact details, ETA, service time and leg metrics, plus its
 * deliveries and operating hours. Those child rows live in their own tables and link back through
 * this waypoint's id. While a child list is null, getFlowDeliveries or getFlowOperatingHours fills
 * it once with an SQLite query and caches the result in the field. The create factories and
 * setDeliveries stamp each child with this id. copy rebuilds the waypoint under the same id with a
 * copy of every child. The Optional-taking setters write only when a value is present.
 */
package io.foxtrot.android.sdk.models.route;

import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.BaseModel;

import io.foxtrot.android.sdk.internal.CollectorUtils;
import io.foxtrot.android.sdk.internal.Clock;
import io.foxtrot.android.sdk.models.IdGenerator;
import io.foxtrot.common.core.models.Location;
import io.foxtrot.common.core.models.route.InternalWaypoint;
import io.foxtrot.common.core.models.route.OptimizedDelivery;
import io.foxtrot.common.core.models.route.OptimizedOperatingHours;
import io.foxtrot.common.core.models.route.OptimizedTimeWindow;
import io.foxtrot.common.core.models.route.RouteDelivery;
import io.foxtrot.deps.annimon.stream.Optional;
import io.foxtrot.deps.annimon.stream.Stream;
import io.foxtrot.deps.google.guava.base.Objects;
import io.foxtrot.deps.google.guava.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.joda.time.DateTime;

public class FlowWaypoint extends BaseModel implements InternalWaypoint {

    String id;

    String route;

    Integer sequence;

    Long foxId;

    Double latitude;

    Double longitude;

    String name;

    String address;

    Date eta;

    Long serviceTimeInSeconds;

    Long distanceInMetersFromPreviousWaypoint;

    Long timeInSecondsFromPreviousWaypoint;

    String customerId;

    /**
     * Null until set or loaded. A non-null list, even an empty one, stops the lazy query.
     */
    List<FlowDelivery> deliveries;

    /**
     * Same lazy rule as deliveries, filled by getFlowOperatingHours.
     */
    List<FlowOperatingHours> operatingHours;

    String contactName;

    String phone;

    String email;

    /**
     * Keeps the id and sequence; the route id is not carried over. Because create takes a
     * primitive int, sequence must be non-null here.
     */
    public FlowWaypoint copy() {
        // The getters are used instead of the fields so that children stored in the database but
        // not yet read are loaded and copied too.
        final List<FlowDelivery> deliveries = Stream.of(getFlowDeliveries())
                                                    .map(FlowDelivery::copy)
                                                    .collect(CollectorUtils.toList());
        final List<FlowOperatingHours> operatingHources = Stream.of(getFlowOperatingHours())
                                                                .map(FlowOperatingHours::copy)
                                                                .collect(CollectorUtils.toList());

        // Location, address and service time pass through the Optional setters, which skip null
        // values, so those fields stay null on the copy when they are null on the source.
        return FlowWaypoint.create(id, sequence, deliveries, operatingHources).setFoxId(foxId)
                           .setLocation(Optional.ofNullable(getLocation()))
                           .setCustomerId(customerId)
                           .setName(name)
                           .setAddress(Optional.ofNullable(getAddress()))
                           .setEta(Clock.toDate(getEta()))
                           .setServiceTimeInSeconds(Optional.ofNullable(getServiceTimeInSeconds()))
                           .setTimeInSecondsFromPreviousWaypoint(timeInSecondsFromPreviousWaypoint)
                           .setDistanceInMetersFromPreviousWaypoint(distanceInMetersFromPreviousWaypoint)
                           .setEmail(email)
                           .setPhone(phone)
                           .setContactName(contactName);
    }

    @Nullable
    @Override
    public Long getFoxId() {
        return foxId;
    }

    @Override
    @Nonnull
    public List<RouteDelivery> getInternalDeliveries() {
        // The returned list is immutable, so adding to it throws UnsupportedOperationException.
        // addDelivery changes the cached list instead.
        return ImmutableList.copyOf(getFlowDeliveries());
    }

    @Override
    @Nonnull
    public List<OptimizedDelivery> getDeliveries() {
        return ImmutableList.copyOf(getFlowDeliveries());
    }

    public List<FlowDelivery> getFlowDeliveries() {
        if (deliveries == null) {
            // Selects the deliveries whose waypoint column equals this id and keeps the result as
            // the cache.
            deliveries = SQLite.select()
                               .from(FlowDelivery.class)
                               .where(FlowDelivery_Table.waypoint.is(this.id))
                               .queryList();
        }
        // Returns an immutable copy, so callers cannot change the cached list through it.
        return ImmutableList.copyOf(deliveries);
    }

    @Override
    @Nonnull
    public String getId() {
        return id;
    }

    @Nullable
    @Override
    public Location getLocation() {
        // Gives null unless both coordinates are set. For example, latitude 1.5 with a null
        // longitude yields null.
        return latitude != null && longitude != null ? Location.create(latitude, longitude) : null;
    }

    @Override
    @Nonnull
    public String getName() {
        return name;
    }

    @Override
    @Nullable
    public String getAddress() {
        return address;
    }

    @Override
    @Nonnull
    public String getCustomerId() {
        return customerId;
    }

    @Nullable
    @Override
    public DateTime getEta() {
        if (eta == null) {
            return null;
        }
        return Clock.toDateTime(eta);
    }

    @Nullable
    @Override
    public Long getServiceTimeInSeconds() {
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

    @Nullable
    public Integer getSequence() {
        return sequence;
    }

    @Nonnull
    @Override
    public Collection<OptimizedTimeWindow> getTimeWindows() {
        return ImmutableList.copyOf(getFlowOperatingHours());
    }

    public List<FlowOperatingHours> getFlowOperatingHours() {
        if (operatingHours == null) {
            operatingHours = SQLite.select()
                                   .from(FlowOperatingHours.class)
                                   .where(FlowDelivery_Table.waypoint.is(this.id))
                                   .queryList();
        }
        // Unlike getFlowDeliveries, this returns the cached list itself, so changes to the
        // returned list change this waypoint's hours.
        return operatingHours;
    }

    @Override
    public List<OptimizedOperatingHours> getOperatingHours() {
        return ImmutableList.copyOf(getFlowOperatingHours());
    }

    @Override
    public String getContactEmail() {
        return email;
    }

    @Override
    public String getContactName() {
        return contactName;
    }

    @Override
    public String getContactPhone() {
        return phone;
    }

    public String getRouteId() {
        return route;
    }

    @Deprecated
    public FlowWaypoint() {
    }

    /**
     * Copies the children into new ArrayLists rather than keeping the given lists, and stamps each
     * child with this id before adding it. id is assigned first because the loops read it through
     * getId.
     */
    private FlowWaypoint(final String id,
                         final int sequence,
                         final List<FlowDelivery> deliveries,
                         final List<FlowOperatingHours> operatingHours) {
        this.id = id;
        this.sequence = sequence;
        this.deliveries = new ArrayList<>();
        this.operatingHours = new ArrayList<>();
        Stream.of(deliveries).forEach(delivery -> {
            delivery.setWaypoint(getId());
            this.deliveries.add(delivery);
        });
        Stream.of(operatingHours).forEach(hours -> {
            hours.setWaypointId(getId());
            this.operatingHours.add(hours);
        });
    }

    /**
     * Draws a new id. The other create keeps a caller-given id, which copy uses to preserve
     * identity.
     */
    public static FlowWaypoint create(final int sequence,
                                      final List<FlowDelivery> deliveries,
                                      final List<FlowOperatingHours> operatingHours) {
        return create(IdGenerator.generate(), sequence, deliveries, operatingHours);
    }

    public static FlowWaypoint create(final String id,
                                      final int sequence,
                                      final List<FlowDelivery> deliveries,
                                      final List<FlowOperatingHours> operatingHours) {
        return new FlowWaypoint(id, sequence, deliveries, operatingHours);
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FlowWaypoint)) {
            return false;
        }
        final FlowWaypoint waypoint = (FlowWaypoint) o;
        // Includes the child lists, so a waypoint whose lists are still null never equals one
        // whose lists are loaded, even when the stored rows match. The route id is not compared.
        return !(!Objects.equal(id, waypoint.id) ||
                !Objects.equal(foxId, waypoint.foxId) ||
                !Objects.equal(latitude, waypoint.latitude) ||
                !Objects.equal(longitude, waypoint.longitude) ||
                !Objects.equal(name, waypoint.name) ||
                !Objects.equal(address, waypoint.address) ||
                !Objects.equal(customerId, waypoint.customerId) ||
                !Objects.equal(eta, waypoint.eta) ||
                !Objects.equal(serviceTimeInSeconds, waypoint.serviceTimeInSeconds) ||
                !Objects.equal(distanceInMetersFromPreviousWaypoint, waypoint.distanceInMetersFromPreviousWaypoint) ||
                !Objects.equal(timeInSecondsFromPreviousWaypoint, waypoint.timeInSecondsFromPreviousWaypoint) ||
                !Objects.equal(deliveries, waypoint.deliveries) ||
                !Objects.equal(operatingHours, waypoint.operatingHours) ||
                !Objects.equal(sequence, waypoint.sequence) ||
                !Objects.equal(email, waypoint.email) ||
                !Objects.equal(phone, waypoint.phone) ||
                !Objects.equal(contactName, waypoint.contactName));
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(id, foxId, latitude, longitude, name, address, customerId, eta, serviceTimeInSeconds,
                                distanceInMetersFromPreviousWaypoint, timeInSecondsFromPreviousWaypoint, deliveries,
                                operatingHours, sequence, email, phone, contactName);
    }

    //region setters

    public FlowWaypoint addDelivery(final FlowDelivery delivery) {
        // getFlowDeliveries loads the stored deliveries first when the list is still null.
        getFlowDeliveries();
        // The delivery goes into the cached list, so later calls to getFlowDeliveries include it.
        this.deliveries.add(delivery);
        delivery.setWaypoint(this.getId());
        return this;
    }

    public FlowWaypoint setFoxId(final Long foxId) {
        this.foxId = foxId;
        return this;
    }

    public FlowWaypoint setName(final String name) {
        this.name = name;
        return this;
    }

    public FlowWaypoint setLocation(final Optional<Location> locationOptional) {
        // An empty Optional leaves the earlier coordinates in place instead of clearing them.
        locationOptional.ifPresent(location -> {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        });

        return this;
    }

    public FlowWaypoint setAddress(final Optional<String> addressOptional) {
        // As with location, an empty Optional keeps any earlier address.
        addressOptional.ifPresent(address -> this.address = address);
        return this;
    }

    public FlowWaypoint setCustomerId(final String customerId) {
        this.customerId = customerId;
        return this;
    }

    public FlowWaypoint setEta(final Date eta) {
        this.eta = eta;
        return this;
    }

    public FlowWaypoint setServiceTimeInSeconds(final Optional<Long> serviceTimeInSecondsOptional) {
        serviceTimeInSecondsOptional.ifPresent(serviceTimeInSeconds -> this.serviceTimeInSeconds = serviceTimeInSeconds);
        return this;
    }

    public FlowWaypoint setDistanceInMetersFromPreviousWaypoint(final Long distanceInMetersFromPreviousWaypoint) {
        this.distanceInMetersFromPreviousWaypoint = distanceInMetersFromPreviousWaypoint;
        return this;
    }

    public FlowWaypoint setTimeInSecondsFromPreviousWaypoint(final Long timeInSecondsFromPreviousWaypoint) {
        this.timeInSecondsFromPreviousWaypoint = timeInSecondsFromPreviousWaypoint;
        return this;
    }

    /**
     * The given list itself becomes the cache, and each delivery is stamped with this id. A null
     * list throws NullPointerException at forEach.
     */
    public FlowWaypoint setDeliveries(final List<FlowDelivery> deliveries) {
        this.deliveries = deliveries;
        this.deliveries.forEach(delivery -> delivery.setWaypoint(this.getId()));
        return this;
    }

    public FlowWaypoint setOperatingHours(final List<FlowOperatingHours> operatingHours) {
        // Unlike setDeliveries and the constructor, this does not stamp the hours with this
        // waypoint's id.
        this.operatingHours = operatingHours;
        return this;
    }

    public FlowWaypoint setEmail(final String email) {
        this.email = email;
        return this;
    }

    public FlowWaypoint setPhone(final String phone) {
        this.phone = phone;
        return this;
    }

    public FlowWaypoint setContactName(final String contactName) {
        this.contactName = contactName;
        return this;
    }

    public FlowWaypoint setSequence(final Integer sequence) {
        this.sequence = sequence;
        return this;
    }

    public FlowWaypoint setRouteId(final String routeId) {
        // Sets the route column, which getRouteId reads and which equals and copy leave out.
        this.route = routeId;
        return this;
    }

    //endregion

}

/*
 * Stores a route's warehouse as a DBFlow model and serves it through OptimizedTerminus and
 * RouteWarehouse. The model holds location as separate latitude and longitude columns, plus name,
 * address, ETA, and distance and time from the previous waypoint. Instances come from create with
 * a given id, from newLocalWarehouse with a generated id, or from getStubWarehouse. They are then
 * filled through chained setters, or in one step by setMutableData from another RouteWarehouse.
 * getLocation builds a new Location from the two columns on each call, and getEta wraps the stored
 * Date in a Joda DateTime.
 */
package io.foxtrot.android.sdk.models.route;

import com.raizlabs.android.dbflow.structure.BaseModel;

import io.foxtrot.android.sdk.models.IdGenerator;
import io.foxtrot.common.core.models.Location;
import io.foxtrot.common.core.models.route.OptimizedTerminus;
import io.foxtrot.common.core.models.route.RouteWarehouse;
import io.foxtrot.deps.google.guava.base.Objects;

import java.util.Date;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.joda.time.DateTime;

public class FlowWarehouse extends BaseModel implements OptimizedTerminus, RouteWarehouse {

    String id;

    String route;

    Double latitude;

    Double longitude;

    String name;

    String address;

    Date eta;

    Long distanceInMetersFromPreviousWaypoint;

    Long timeInSecondsFromPreviousWaypoint;

    /**
     * Null until setEndingWarehouse is called; isEndingWarehouse returns it boxed, so callers may
     * see null.
     */
    Boolean isEndingWarehouse;

    /**
     * Defaults to false so that isStub, which unboxes to a primitive boolean, has a value on any
     * warehouse that never called setIsStub.
     */
    Boolean isStub = false;

    @Deprecated
    public FlowWarehouse() {
    }

    private FlowWarehouse(final String id) {
        this.id = id;
    }

    public static FlowWarehouse create(final String id) {
        return new FlowWarehouse(id);
    }

    public static FlowWarehouse newLocalWarehouse() {
        return create(IdGenerator.generate());
    }

    /**
     * The copy keeps the same id, so it compares equal to the original until either one changes.
     * isEndingWarehouse and isStub are not carried over, so a copy of a stub has isStub false and
     * no longer equals it.
     */
    public FlowWarehouse copy() {
        return create(id).setLocation(getLocation())
                         .setName(name)
                         .setAddress(address)
                         .setRoute(route)
                         .setEta(eta)
                         .setDistanceInMetersFromPreviousWaypoint(distanceInMetersFromPreviousWaypoint)
                         .setTimeInSecondsFromPreviousWaypoint(timeInSecondsFromPreviousWaypoint);
    }

    /**
     * Overwrites location, name, address, ETA and the leg values from the source. Id, route,
     * isEndingWarehouse and isStub stay as they were.
     */
    public void setMutableData(final RouteWarehouse internalWarehouse) {
        latitude = internalWarehouse.getLocation().getLatitude();
        longitude = internalWarehouse.getLocation().getLongitude();
        name = internalWarehouse.getName();
        address = internalWarehouse.getAddress();
        // A null source ETA clears the stored ETA instead of keeping the old one.
        if (internalWarehouse.getEta() != null) {
            eta = internalWarehouse.getEta().toDate();
        }
        else {
            eta = null;
        }
        distanceInMetersFromPreviousWaypoint = internalWarehouse.getDistanceInMetersFromPreviousWaypoint();
        timeInSecondsFromPreviousWaypoint = internalWarehouse.getTimeInSecondsFromPreviousWaypoint();
    }

    @Override
    @Nonnull
    public Location getLocation() {
        return Location.create(latitude, longitude);
    }

    @Override
    @Nonnull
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
        // Returns null when no ETA is stored; otherwise it returns a new DateTime on each call.
        return eta == null ? null : new DateTime(eta);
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
    @Nonnull
    public String getId() {
        return id;
    }

    @Override
    public boolean isStub() {
        return isStub;
    }

    public String getRouteId() {
        return route;
    }

    public Boolean isEndingWarehouse() {
        return isEndingWarehouse;
    }

    public FlowWarehouse setEndingWarehouse(final Boolean isEndingWarehouse) {
        this.isEndingWarehouse = isEndingWarehouse;
        return this;
    }

    public FlowWarehouse setAddress(final String address) {
        this.address = address;
        return this;
    }

    public FlowWarehouse setLocation(final Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        return this;
    }

    public FlowWarehouse setName(final String name) {
        this.name = name;
        return this;
    }

    public FlowWarehouse setRoute(final String route) {
        this.route = route;
        return this;
    }

    public FlowWarehouse setEta(final Date eta) {
        this.eta = eta;
        return this;
    }

    public FlowWarehouse setDistanceInMetersFromPreviousWaypoint(final Long distanceInMetersFromPreviousWaypoint) {
        this.distanceInMetersFromPreviousWaypoint = distanceInMetersFromPreviousWaypoint;
        return this;
    }

    public FlowWarehouse setTimeInSecondsFromPreviousWaypoint(final Long timeInSecondsFromPreviousWaypoint) {
        this.timeInSecondsFromPreviousWaypoint = timeInSecondsFromPreviousWaypoint;
        return this;
    }

    public FlowWarehouse setIsStub(boolean stub){
        isStub = stub;
        return this;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FlowWarehouse)) {
            return false;
        }
        final FlowWarehouse warehouse = (FlowWarehouse) o;
        // Compares every stored value except isEndingWarehouse, so two rows that differ only in
        // that flag are equal.
        return !(!Objects.equal(id, warehouse.id) ||
                !Objects.equal(latitude, warehouse.latitude) ||
                !Objects.equal(longitude, warehouse.longitude) ||
                !Objects.equal(name, warehouse.name) ||
                !Objects.equal(address, warehouse.address) ||
                !Objects.equal(route, warehouse.route) ||
                !Objects.equal(eta, warehouse.eta) ||
                !Objects.equal(distanceInMetersFromPreviousWaypoint, warehouse.distanceInMetersFromPreviousWaypoint) ||
                !Objects.equal(timeInSecondsFromPreviousWaypoint, warehouse.timeInSecondsFromPreviousWaypoint) ||
                !Objects.equal(isStub, warehouse.isStub));
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(id, latitude, longitude, name, address, route, eta,
                                distanceInMetersFromPreviousWaypoint,
                                timeInSecondsFromPreviousWaypoint,
                                isStub);
    }

    /**
     * Creates a stub warehouse with a default name and address at location (0, 0).
     */
    public static FlowWarehouse getStubWarehouse() {
        // Each call draws a new id through newLocalWarehouse. ETA, route and the leg values stay
        // null.
        return FlowWarehouse.newLocalWarehouse()
                .setAddress("DC Warehouse")
                .setLocation(Location.create(0D, 0D))
                .setName("Default Warehouse")
                .setIsStub(true);
    }
}

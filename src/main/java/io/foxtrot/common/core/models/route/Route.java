/*
 * Models a named route with a start time, a non-empty ordered list of waypoints, an optional
 * vehicle and up to two warehouses, created only through its Builder. build() validates the
 * builder's fields and copies the deprecated single warehouse into both the starting and ending
 * warehouse before calling the private constructor. All fields are final. The waypoints are copied
 * into an ImmutableList, and equality, hashing and the text form cover all six fields.
 */
package io.foxtrot.common.core.models.route;

import io.foxtrot.android.sdk.internal.ErrorTracker;
import io.foxtrot.common.core.models.Vehicle;
import io.foxtrot.deps.annimon.stream.Optional;
import io.foxtrot.deps.google.guava.base.MoreObjects;
import io.foxtrot.deps.google.guava.base.Objects;
import io.foxtrot.deps.google.guava.base.Preconditions;
import io.foxtrot.deps.google.guava.collect.ImmutableList;
import io.foxtrot.deps.google.guava.collect.Lists;

import java.util.Collection;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.joda.time.DateTime;

/**
 * A class representing a set of deliveries that are connected to a provider.
 */
public final class Route {

  @Nonnull
  private final DateTime startTime;

  @Nonnull
  private final String name;

  @Nonnull
  private final Collection<Waypoint> waypoints;

  @Nonnull
  private final Optional<Vehicle> vehicle;

  @Nonnull
  private final Warehouse startingWarehouse;

  @Nonnull
  private final Warehouse endingWarehouse;

  private Route(@Nonnull final DateTime startTime, @Nonnull final String name, @Nullable final Warehouse startingWarehouse,
      @Nullable final Warehouse endingWarehouse, @Nonnull final Collection<Waypoint> waypointList,
      @Nonnull final Optional<Vehicle> vehicle) {

    this.startTime = startTime;
    this.name = name;
    // Takes a snapshot, so later builder calls cannot change this route's waypoints. The list
    // getWaypoints returns rejects modification, and a null element throws NullPointerException
    // here.
    this.waypoints = ImmutableList.copyOf(waypointList);
    this.vehicle = vehicle;
    this.startingWarehouse = startingWarehouse;
    this.endingWarehouse = endingWarehouse;
  }

  /**
   * Creates a new Builder
   */
  public static Builder builder() {

    return new Builder();
  }

  /**
   * The estimated start time of the route
   */
  @Nonnull
  public DateTime getStartTime() {

    return this.startTime;
  }

  /**
   * A unique name for the route
   */
  @Nonnull
  public String getName() {

    return this.name;
  }

  @Nullable
  @Deprecated
  public Warehouse getWarehouse() {

    // A route built with setWarehouse has that object at both ends, so this returns the same value
    // as before the split into two warehouses.
    return this.startingWarehouse;
  }

  @Nullable
  public Warehouse getStartingWarehouse() {

    return this.startingWarehouse;
  }

  @Nullable
  public Warehouse getEndingWarehouse() {

    return this.endingWarehouse;
  }

  /**
   * A collection of locations to stop
   */
  @Nonnull
  public Collection<Waypoint> getWaypoints() {

    return this.waypoints;
  }

  /**
   * The vehicle assigned to the route
   */
  @Nullable
  public Vehicle getVehicle() {

    return this.vehicle.orElse(null);
  }

  @Override
  public boolean equals(final Object obj) {

    boolean result = true;
    if (this == obj) {
      result = true;
    } else if (!(obj instanceof Route)) {
      result = false;
    } else {
      final Route that = (Route) obj;
      // Waypoints are compared as lists, so the same waypoints in another order make two routes
      // unequal. Vehicles are compared as Optionals, so two routes without a vehicle match.
      if (!(Objects.equal(this.startTime, that.startTime) && Objects.equal(this.name, that.name) &&
          Objects.equal(this.startingWarehouse, that.startingWarehouse) &&
          Objects.equal(this.endingWarehouse, that.endingWarehouse) &&
          Objects.equal(this.waypoints, that.waypoints) && Objects.equal(this.vehicle, that.vehicle))) {

        result = false;
      }
    }

    return result;
  }

  @Override
  public int hashCode() {

    return Objects.hashCode(this.startTime, this.name, this.startingWarehouse, this.endingWarehouse, this.waypoints,
        this.vehicle);
  }

  @Override
  public String toString() {

    return MoreObjects.toStringHelper(this).add("startTime", this.startTime).add("name", this.name)
        .add("startingWarehouse", this.startingWarehouse).add("endingWarehouse", this.endingWarehouse)
        .add("waypoints", this.waypoints).add("vehicle", this.vehicle).toString();
  }

  /**
   * A builder for the {@link Route} class
   */
  public static final class Builder {

    private Warehouse endingWarehouse;

    private String name;

    private DateTime startTime;

    private Warehouse startingWarehouse;

    /**
     * Set only by the deprecated setWarehouse. When non-null, build uses it for both ends, and
     * verifyWarehouseOrThrow forbids combining it with the other two.
     */
    private Warehouse warehouse;

    private Collection<Waypoint> waypoints = Lists.newArrayList();

    private Optional<Vehicle> vehicle = Optional.empty();

    private Builder() {

      // do nothing
    }

    public Builder setStartTime(@Nonnull final DateTime startTime) {

      this.startTime = startTime;
      return this;
    }

    public Builder setName(@Nonnull final String name) {

      this.name = name;
      return this;
    }

    @Deprecated
    public Builder setWarehouse(@Nonnull final Warehouse warehouse) {

      this.warehouse = warehouse;
      return this;
    }

    public Builder setStartingWarehouse(@Nonnull final Warehouse startingWarehouse) {

      this.startingWarehouse = startingWarehouse;
      return this;
    }

    public Builder setEndingWarehouse(@Nonnull final Warehouse endingWarehouse) {

      this.endingWarehouse = endingWarehouse;
      return this;
    }

    public Builder setWaypoints(@Nonnull final Collection<Waypoint> values) {

      // Copies the given collection, which replaces any waypoints added earlier with addWaypoint.
      // Later addWaypoint calls append to this copy.
      this.waypoints = Lists.newArrayList(values);
      return this;
    }

    public Builder addWaypoint(@Nonnull final Waypoint waypoint) {

      this.waypoints.add(waypoint);
      return this;
    }

    public Builder setVehicle(@Nullable final Vehicle vehicle) {

      this.vehicle = Optional.ofNullable(vehicle);
      return this;
    }

    public Route build() {

      return ErrorTracker.track("Route.build()", () -> {
        Preconditions.checkNotNull(this.name, "name cannot be null");
        // The null check comes first, so a missing name fails with that message. A 200-character
        // name passes; 201 characters throws IllegalArgumentException.
        Preconditions.checkArgument(this.name.length() <= 200, "name cannot contain more than 200 characters");
        Preconditions.checkNotNull(this.startTime, "startTime cannot be null");
        Preconditions.checkNotNull(this.waypoints, "waypoints cannot be null");
        Preconditions.checkArgument(!this.waypoints.isEmpty(), "waypoints cannot be empty");

        // preconditions 1 warehouse only or 2 startingWarehouse and endingWarehouse only or 3 warehouse, startingWarehouse, and
        // endingWarehouse are all null

        verifyWarehouseOrThrow(this.warehouse, this.startingWarehouse, this.endingWarehouse);

        // With warehouse set, e.g. setWarehouse(w), both getStartingWarehouse and
        // getEndingWarehouse return w. Otherwise the two values pass through as set, and both are
        // null when nothing was set.
        return this.warehouse != null ? new Route(this.startTime, this.name, this.warehouse, this.warehouse, this.waypoints,
            this.vehicle) : new Route(this.startTime, this.name, this.startingWarehouse, this.endingWarehouse, this.waypoints,
            this.vehicle);
      });
    }

    private void verifyWarehouseOrThrow(final Warehouse warehouse, final Warehouse startingWarehouse,
        final Warehouse endingWarehouse) {
      // Of the eight null/non-null combinations, these five throw. The three that pass are: all
      // null, warehouse alone, and both startingWarehouse and endingWarehouse without warehouse.
      // Setting only startingWarehouse, for example, matches the first clause and throws.
      if ((startingWarehouse != null && endingWarehouse == null && warehouse == null) ||
          (startingWarehouse == null && endingWarehouse != null && warehouse == null) ||
          (startingWarehouse != null && endingWarehouse == null && warehouse != null) ||
          (startingWarehouse == null && endingWarehouse != null && warehouse != null) ||
          (startingWarehouse != null && endingWarehouse != null && warehouse != null)) {

        throw new IllegalArgumentException("Must specify one of three warehouse states:" +
            "1) warehouse only OR 2) startingWarehouse AND endingWarehouse only OR " +
            "3) warehouse, startingWarehouse, and endingWarehouse all null");
      }
    }
  }
}

/*
 * Holds a delivery route as a DBFlow model and serves it through the RouteModel interface.
 * Waypoints and the vehicle are read from the database on first access unless create or setVehicle
 * has already filled them. The warehouse, vehicle and waypoint setters stamp each child with this
 * route's id so the rows stay linked. copy makes a deep copy by copying each child, and createStub
 * makes a placeholder route from a scheduled stop, marked with STUB_VERSION.
 */
package io.foxtrot.android.sdk.models.route;

import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.BaseModel;

import io.foxtrot.android.sdk.internal.CollectorUtils;
import io.foxtrot.android.sdk.internal.Clock;
import io.foxtrot.common.core.models.route.FoxVehicleIdentity;
import io.foxtrot.common.core.models.route.InternalWaypoint;
import io.foxtrot.common.core.models.route.OptimizedTerminus;
import io.foxtrot.common.core.models.route.OptimizedWaypoint;
import io.foxtrot.common.core.models.route.RouteModel;
import io.foxtrot.common.core.models.route.RouteWarehouse;
import io.foxtrot.common.core.models.route.ScheduledStop;
import io.foxtrot.common.core.models.route.version.OptimizedRouteVersion;
import io.foxtrot.common.core.models.route.version.RouteVersions;
import io.foxtrot.deps.annimon.stream.Optional;
import io.foxtrot.deps.annimon.stream.Stream;
import io.foxtrot.deps.google.guava.base.Objects;
import io.foxtrot.deps.google.guava.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.joda.time.DateTime;

public class FlowRoute extends BaseModel implements RouteModel {

  String id;
  Long foxId;
  Date startTime;
  String name;
  Boolean hasStarted;
  Boolean isFinished;
  Integer version;
  /**
   * Starts false for every instance, including those made by the no-argument constructor, until
   * set otherwise.
   */
  Boolean optimizable = false;
  /**
   * Null until getFlowWaypoints loads it, except that create starts it empty; equals and hashCode
   * read this field and vehicle directly, so whether they are loaded affects equality.
   */
  List<FlowWaypoint> waypoints;
  FlowWarehouse warehouse;
  FlowWarehouse endingWarehouse;
  String remainingRoutePolyline;
  FlowVehicle vehicle;

  /**
   * Version that createStub assigns; getOptimizedRouteVersion passes it to RouteVersions.fromInt
   * like any other version.
   */
  public static final int STUB_VERSION = -2;

  @Deprecated
  public FlowRoute() {}

  private FlowRoute(String id) {
    this.id = id;
  }

  /**
   * Uses the stop's own id as the route id and its arrival time as the start time; warehouses,
   * vehicle and fox id stay unset and the waypoint list starts empty.
   */
  public static FlowRoute createStub(ScheduledStop stop) {
    FlowRoute stub = FlowRoute.create(stop.getStop().getId());
    stub.name = stop.getLabel();
    stub.optimizable = false;
    stub.startTime = Clock.toDate(stop.getArrivalTime());
    stub.version = STUB_VERSION;
    stub.hasStarted = false;

    return stub;
  }

  public static FlowRoute create(String id) {
    FlowRoute route = new FlowRoute(id);
    route.isFinished = false;
    route.waypoints = new ArrayList<>();
    return route;
  }

  /**
   * Copies waypoints, both warehouses and the vehicle so changes to the copy do not reach this
   * route's children; the warehouses are copied directly, so both must be set. The copied
   * waypoints go into create's empty list rather than through addWaypoints, so their route id is
   * not rewritten.
   */
  public FlowRoute copy() {
    List<FlowWaypoint> copiedWaypoints =
        Stream.of(getFlowWaypoints()).map(FlowWaypoint::copy).collect(CollectorUtils.toList());
    FlowRoute copy =
        FlowRoute.create(id)
            .setFoxId(foxId)
            .setStartTime(getStartTime())
            .setVersion(version)
            .setHasStarted(hasStarted)
            .setStartingWarehouse(warehouse.copy())
            .setEndingWarehouse(endingWarehouse.copy())
            .setVehicle(getFlowVehicle().map(FlowVehicle::copy))
            .setName(name)
            .setRemainingRoutePolyline(remainingRoutePolyline)
            .setOptimizable(optimizable);
    copy.isFinished = isFinished;
    copy.getFlowWaypoints().addAll(copiedWaypoints);
    return copy;
  }

  @Nullable
  @Override
  public Long getFoxId() {
    return foxId;
  }

  @Nonnull
  @Override
  public Integer getVersion() {
    return version;
  }

  @Nonnull
  @Override
  public List<InternalWaypoint> getInternalWaypoints() {
    return ImmutableList.copyOf(getFlowWaypoints());
  }

  @Nonnull
  @Override
  public RouteWarehouse getStartingWarehouse() {
    return warehouse;
  }

  @Nonnull
  @Override
  public RouteWarehouse getEndingWarehouse() {
    return endingWarehouse;
  }

  @Nonnull
  @Override
  public OptimizedTerminus getStartingTerminus() {
    return warehouse;
  }

  @Nonnull
  @Override
  public OptimizedTerminus getEndingTerminus() {
    return endingWarehouse;
  }

  @Nonnull
  @Override
  public Boolean isFinished() {
    return isFinished;
  }

  @Nonnull
  @Override
  public Optional<FoxVehicleIdentity> getVehicle() {
    // Java generics are invariant, so the Optional of FlowVehicle is unwrapped and rewrapped to
    // widen it to FoxVehicleIdentity.
    return Optional.ofNullable(getFlowVehicle().orElse(null));
  }

  // Lazily loads the vehicle assigned to this route.
  @Nonnull
  public Optional<FlowVehicle> getFlowVehicle() {
    // When no vehicle row exists the field stays null, so every later call runs the query again.
    if (vehicle == null) {
      vehicle =
          SQLite.select()
              .from(FlowVehicle.class)
              .where(FlowVehicle_Table.route_id.eq(this.getId()))
              .querySingle();
    }
    return Optional.ofNullable(vehicle);
  }

  @Nonnull
  @Override
  public String getId() {
    return id;
  }

  @Nonnull
  @Override
  public DateTime getStartTime() {
    return Clock.toDateTime(startTime);
  }

  @Nonnull
  @Override
  public DateTime getPlannedStartTime() {
    return this.getStartTime();
  }

  @Nonnull
  @Override
  public boolean hasRouteStarted() {
    // Unboxes hasStarted; create leaves it null, so setHasStarted or startRoute must run first,
    // while createStub sets it false.
    return hasStarted;
  }

  @Nonnull
  @Override
  public String getName() {
    return name;
  }

  @Nonnull
  @Override
  public List<OptimizedWaypoint> getWaypoints() {
    return ImmutableList.copyOf(getInternalWaypoints());
  }

  @Nullable
  @Override
  public String getRemainingRoutePolyline() {
    return remainingRoutePolyline;
  }

  @Override
  public OptimizedRouteVersion getOptimizedRouteVersion() {
    return RouteVersions.fromInt(version);
  }

  public FlowRoute setStartTime(DateTime startTime) {
    // Converts with DateTime.toDate directly, while getStartTime reads back through
    // Clock.toDateTime.
    this.startTime = startTime.toDate();
    return this;
  }

  public FlowRoute setFoxId(Long foxId) {
    this.foxId = foxId;
    return this;
  }

  public FlowRoute setName(String name) {
    this.name = name;
    return this;
  }

  public FlowRoute setVersion(Integer version) {
    this.version = version;
    return this;
  }

  public FlowRoute setHasStarted(boolean hasStarted) {
    this.hasStarted = hasStarted;
    return this;
  }

  public FlowRoute setRemainingRoutePolyline(String remainingRoutePolyline) {
    this.remainingRoutePolyline = remainingRoutePolyline;
    return this;
  }

  public FlowRoute finishRoute() {
    this.isFinished = true;
    return this;
  }

  /**
   * Unlike finishRoute this returns nothing, so it cannot be chained.
   */
  public void startRoute() {
    hasStarted = true;
  }

  // Lazily loads the waypoints of this route in their stored order.
  @Nonnull
  public List<FlowWaypoint> getFlowWaypoints() {
    if (waypoints == null) {
      waypoints =
          SQLite.select()
              .from(FlowWaypoint.class)
              .where(FlowWaypoint_Table.route_id.is(id))
              .orderBy(FlowWaypoint_Table.position, true)
              .queryList();
    }
    return waypoints;
  }

  public FlowRoute addWaypoints(List<FlowWaypoint> newWaypoints) {
    // Goes through getFlowWaypoints, so stored waypoints are loaded before the new ones are added.
    getFlowWaypoints().addAll(newWaypoints);
    // Only the new waypoints are stamped with this route's id; their positions are left as given.
    Stream.of(newWaypoints).forEach(waypoint -> waypoint.setRouteId(getId()));
    return this;
  }

  @Nonnull
  public FlowWarehouse getStartingFlowWarehouse() {
    return warehouse;
  }

  @Nonnull
  public FlowWarehouse getEndingFlowWarehouse() {
    return endingWarehouse;
  }

  /**
   * Marks the warehouse as the starting one and links it to this route before storing it, so one
   * FlowWarehouse type serves both ends.
   */
  public FlowRoute setStartingWarehouse(FlowWarehouse warehouse) {
    warehouse.setRoute(getId());
    warehouse.setEndingWarehouse(false);
    this.warehouse = warehouse;
    return this;
  }

  public FlowRoute setEndingWarehouse(FlowWarehouse endingWarehouse) {
    endingWarehouse.setRoute(getId());
    endingWarehouse.setEndingWarehouse(true);
    this.endingWarehouse = endingWarehouse;
    return this;
  }

  /**
   * An empty Optional clears the field to null, so the next getFlowVehicle call queries the
   * database again.
   */
  public FlowRoute setVehicle(Optional<FlowVehicle> vehicle) {
    vehicle.ifPresent(v -> v.setRoute(getId()));
    this.vehicle = vehicle.orElse(null);
    return this;
  }

  @Override
  public boolean isOptimizable() {
    return optimizable;
  }

  public FlowRoute setOptimizable(Boolean optimizable) {
    this.optimizable = optimizable;
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof FlowRoute)) return false;
    FlowRoute flowRoute = (FlowRoute) o;
    return Objects.equal(this.id, flowRoute.id)
        && Objects.equal(this.foxId, flowRoute.foxId)
        && Objects.equal(this.startTime, flowRoute.startTime)
        && Objects.equal(this.name, flowRoute.name)
        && Objects.equal(this.hasStarted, flowRoute.hasStarted)
        && Objects.equal(this.isFinished, flowRoute.isFinished)
        && Objects.equal(this.version, flowRoute.version)
        && Objects.equal(this.warehouse, flowRoute.warehouse)
        && Objects.equal(this.endingWarehouse, flowRoute.endingWarehouse)
        && Objects.equal(this.waypoints, flowRoute.waypoints)
        && Objects.equal(this.remainingRoutePolyline, flowRoute.remainingRoutePolyline)
        && Objects.equal(this.optimizable, flowRoute.optimizable)
        && Objects.equal(this.vehicle, flowRoute.vehicle);
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(
        id,
        foxId,
        startTime,
        name,
        hasStarted,
        isFinished,
        version,
        warehouse,
        endingWarehouse,
        waypoints,
        remainingRoutePolyline,
        optimizable,
        vehicle);
  }
}

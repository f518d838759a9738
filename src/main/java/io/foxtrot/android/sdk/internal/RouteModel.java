/*
 * Snapshots a whole optimized route as nested value objects. from converts the two warehouses into
 * TerminusModel and each waypoint into WaypointModel, which in turn converts deliveries, attempts
 * and time windows, so one call copies the whole tree. Several getters are aliases over a single
 * field, such as the start-time pair and the warehouse/terminus pairs, so each pair always agrees.
 * equals and hashCode cover all ten fields, including the nested models, so two routes match only
 * when every level matches.
 */
package io.foxtrot.android.sdk.internal;

import static io.foxtrot.android.sdk.internal.StreamCollectors.toList;

import io.foxtrot.common.core.models.route.OptimizedRoute;
import io.foxtrot.common.core.models.route.OptimizedTerminus;
import io.foxtrot.common.core.models.route.OptimizedWarehouse;
import io.foxtrot.common.core.models.route.OptimizedWaypoint;
import io.foxtrot.common.core.models.route.version.OptimizedRouteVersion;
import io.foxtrot.deps.annimon.stream.Stream;
import io.foxtrot.deps.google.guava.base.MoreObjects;

import java.util.List;
import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.joda.time.DateTime;

public class RouteModel implements OptimizedRoute {

    private final String routeId;
    private final DateTime plannedStartTime;
    private final String name;
    private final OptimizedTerminus startingWarehouse;
    private final OptimizedTerminus endingWarehouse;
    /**
     * Holds WaypointModel elements in the order the source's waypoint collection was iterated.
     */
    private final List<? extends OptimizedWaypoint> waypoints;
    private final String remainingRoutePolyline;
    /**
     * Both flags are read once, from isOptimizable and hasRouteStarted, during from.
     */
    private final boolean optimizable;
    private boolean routeStarted;
    private final OptimizedRouteVersion routeVersion;

    /**
     * Takes the concrete TerminusModel and WaypointModel types, so from must convert every nested
     * object before it can build a route.
     */
    private RouteModel(final String routeId,
                       final DateTime plannedStartTime,
                       final String name,
                       final TerminusModel startingWarehouse,
                       final TerminusModel endingWarehouse,
                       final List<WaypointModel> waypoints,
                       final String remainingRoutePolyline,
                       final boolean optimizable,
                       final boolean routeStarted,
                       final OptimizedRouteVersion routeVersion) {
        this.routeId = routeId;
        this.plannedStartTime = plannedStartTime;
        this.name = name;
        this.startingWarehouse = startingWarehouse;
        this.endingWarehouse = endingWarehouse;
        this.waypoints = waypoints;
        this.remainingRoutePolyline = remainingRoutePolyline;
        this.optimizable = optimizable;
        this.routeStarted = routeStarted;
        this.routeVersion = routeVersion;
    }

    public static RouteModel from(final OptimizedRoute route) {
        // The start and end warehouses are each converted separately, giving two distinct
        // TerminusModel objects even if the source returns one shared warehouse; each waypoint's
        // deliveries and operating hours are converted recursively inside WaypointModel.from.
        return new RouteModel(
                route.getId(),
                route.getPlannedStartTime(),
                route.getName(),
                TerminusModel.from(route.getStartingWarehouse()),
                TerminusModel.from(route.getEndingWarehouse()),
                Stream.of(route.getWaypoints())
                        .map(WaypointModel::from)
                        .collect(toList()),
                route.getRemainingRoutePolyline(),
                route.isOptimizable(),
                route.hasRouteStarted(),
                route.getOptimizedRouteVersion());
    }

    @Nonnull
    @Override
    public String getId() {
        return routeId;
    }

    @Nonnull
    @Override
    public DateTime getStartTime() {
        // No separate actual start time is stored, so this getter and getPlannedStartTime always
        // return the same value.
        return plannedStartTime;
    }

    @Nonnull
    @Override
    public DateTime getPlannedStartTime() {
        return plannedStartTime;
    }

    @Nonnull
    @Override
    public boolean hasRouteStarted() {
        // Reflects the source's value when from ran; a later start is seen only in a newly built
        // model.
        return routeStarted;
    }

    @Nonnull
    @Override
    public String getName() {
        return name;
    }

    @Nonnull
    @Override
    public List<OptimizedWaypoint> getWaypoints() {
        // Unchecked cast that returns the stored waypoint list itself.
        return (List<OptimizedWaypoint>) waypoints;
    }

    @Nonnull
    @Override
    public OptimizedWarehouse getStartingWarehouse() {
        // Returning an OptimizedTerminus where an OptimizedWarehouse is declared compiles only
        // because OptimizedTerminus is a subtype of it; getStartingTerminus returns this same
        // object.
        return startingWarehouse;
    }

    @Nonnull
    @Override
    public OptimizedWarehouse getEndingWarehouse() {
        return endingWarehouse;
    }

    @Nonnull
    @Override
    public OptimizedTerminus getStartingTerminus() {
        return startingWarehouse;
    }

    @Nonnull
    @Override
    public OptimizedTerminus getEndingTerminus() {
        return endingWarehouse;
    }

    @Nullable
    @Override
    public String getRemainingRoutePolyline() {
        return remainingRoutePolyline;
    }

    /**
     * Returns whatever the source's getOptimizedRouteVersion gave during from, null included.
     */
    @Override
    public OptimizedRouteVersion getOptimizedRouteVersion() {
        return routeVersion;
    }

    @Override
    public boolean isOptimizable() { return optimizable; }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        RouteModel that = (RouteModel) o;
        // The two primitive flags are compared with == first, so a mismatch there ends the check
        // before the nested terminus and waypoint comparisons run.
        return optimizable == that.optimizable &&
                routeStarted == that.routeStarted &&
                Objects.equals(routeId, that.routeId) &&
                Objects.equals(plannedStartTime, that.plannedStartTime) &&
                Objects.equals(name, that.name) &&
                Objects.equals(startingWarehouse, that.startingWarehouse) &&
                Objects.equals(endingWarehouse, that.endingWarehouse) &&
                Objects.equals(waypoints, that.waypoints) &&
                Objects.equals(remainingRoutePolyline, that.remainingRoutePolyline) &&
                Objects.equals(routeVersion, that.routeVersion);
    }

    @Override
    public int hashCode() {
        return Objects.hash(routeId, plannedStartTime, name, startingWarehouse, endingWarehouse, waypoints,
                remainingRoutePolyline, optimizable, routeStarted, routeVersion);
    }

    @Override
    public String toString() {
        // The planned start time appears under the key startTime, and waypoints print through
        // WaypointModel.toString, so the output grows with the size of the route.
        return MoreObjects.toStringHelper(this)
                .add("id", routeId)
                .add("startTime", plannedStartTime)
                .add("name", name)
                .add("startingWarehouse", startingWarehouse)
                .add("endingWarehouse", endingWarehouse)
                .add("waypoints", waypoints)
                .add("remainingRoutePolyline", remainingRoutePolyline)
                .add("optimizable", optimizable)
                .add("hasRouteStarted", routeStarted)
                .add("routeVersion", routeVersion)
                .toString();
    }
}

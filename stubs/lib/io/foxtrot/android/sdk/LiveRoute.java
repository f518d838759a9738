// Stand-in for the routing SDK's live optimised route (vendor code missing from the first commit): the cloud's
// waypoints in the cloud's order, their delivery attempts, and ETAs, distances and times recomputed from the last
// change along that order (haversine distance at AVERAGE_SPEED, a default service time; a reattempt's window start
// is waited for), ending at the warehouse. Every change bumps the route version. Used on the SDK's worker only.
package io.foxtrot.android.sdk;

import io.foxtrot.common.core.models.Location;
import io.foxtrot.common.core.models.route.DeliveryCode;
import io.foxtrot.common.core.models.route.DeliveryStatus;
import io.foxtrot.common.core.models.route.OptimizedDelivery;
import io.foxtrot.common.core.models.route.OptimizedDeliveryAttempt;
import io.foxtrot.common.core.models.route.OptimizedOperatingHours;
import io.foxtrot.common.core.models.route.OptimizedRoute;
import io.foxtrot.common.core.models.route.OptimizedTerminus;
import io.foxtrot.common.core.models.route.OptimizedTimeWindow;
import io.foxtrot.common.core.models.route.OptimizedWaypoint;
import io.foxtrot.common.core.models.route.TimeWindow;
import io.foxtrot.common.core.models.route.version.OptimizedRouteVersion;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.joda.time.DateTime;

final class LiveRoute implements OptimizedRoute {

  static final double AVERAGE_SPEED_METERS_PER_SECOND = 25 / 3.6;
  static final long DEFAULT_SERVICE_SECONDS = 300;
  static final long UNKNOWN_LEG_SECONDS = 600;

  private final String id;
  private final String name;
  private final DateTime plannedStart;
  private final Warehouse warehouse;
  private final Warehouse ending;
  private final List<OptimizedWaypoint> waypoints = new ArrayList<>();
  private DateTime started;
  private boolean finished;
  private int version;

  LiveRoute(String id, String name, DateTime plannedStart, Warehouse warehouse) {
    this.id = id;
    this.name = name;
    this.plannedStart = plannedStart;
    this.warehouse = warehouse;
    this.ending = new Warehouse(warehouse.name, warehouse.address, warehouse.location);
  }

  void addWaypoint(String id, String customerId, String name, String address, Location location, Long serviceSeconds) {
    waypoints.add(new Waypoint(id, customerId, name, address, location, serviceSeconds));
  }

  void start(long now) {
    if (started == null) started = new DateTime(now);
    recompute(now);
  }

  void finish() {
    finished = true;
  }

  boolean isFinished() {
    return finished;
  }

  /** False when no waypoint has this id. */
  boolean addAttempt(String waypointId, DeliveryStatus status, String notes, DeliveryCode code, TimeWindow window, long now) {
    for (OptimizedWaypoint w : waypoints) {
      if (w.getId().equals(waypointId)) {
        Waypoint wp = (Waypoint) w;
        wp.window = window;
        wp.delivery.attempts.add(new Attempt(wp.delivery.id + "-" + (wp.delivery.attempts.size() + 1), status, notes, code,
            wp.delivery.nextTimestamp(now), getOptimizedRouteVersion()));
        recompute(now);
        return true;
      }
    }
    return false;
  }

  /** Open stops get ETAs from the last change on, in route order; closed ones keep theirs. */
  private void recompute(long now) {
    version++;
    DateTime cursor = plannedStart != null && plannedStart.isAfter(now) ? plannedStart : new DateTime(now);
    Location from = warehouse.location;
    for (OptimizedWaypoint w : waypoints) {
      Waypoint wp = (Waypoint) w;
      if (!wp.isOpen()) {
        if (wp.location != null) from = wp.location;
        continue;
      }
      cursor = wp.arrive(from, cursor);
      if (wp.window != null && wp.window.getStart() != null && wp.window.getStart().isAfter(cursor)) wp.eta = cursor = wp.window.getStart();
      cursor = cursor.plusSeconds((int) (wp.serviceSeconds != null ? wp.serviceSeconds : DEFAULT_SERVICE_SECONDS));
      if (wp.location != null) from = wp.location;
    }
    ending.arrive(from, cursor);
  }

  static Long meters(Location a, Location b) {
    if (a == null || b == null) return null;
    double dLat = Math.toRadians(b.getLatitude() - a.getLatitude()), dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
    double h = Math.pow(Math.sin(dLat / 2), 2)
        + Math.cos(Math.toRadians(a.getLatitude())) * Math.cos(Math.toRadians(b.getLatitude())) * Math.pow(Math.sin(dLng / 2), 2);
    return Math.round(2 * 6371000 * Math.asin(Math.sqrt(h)));
  }

  @Override public String getId() { return id; }
  @Override public String getName() { return name; }
  @Override public DateTime getStartTime() { return started; }
  @Override public DateTime getPlannedStartTime() { return plannedStart; }
  @Override public boolean hasRouteStarted() { return started != null; }
  @Override public List<OptimizedWaypoint> getWaypoints() { return waypoints; }
  @Override public Warehouse getStartingWarehouse() { return warehouse; }
  @Override public Warehouse getEndingWarehouse() { return ending; }
  @Override public OptimizedTerminus getStartingTerminus() { return warehouse; }
  @Override public OptimizedTerminus getEndingTerminus() { return ending; }
  @Override public String getRemainingRoutePolyline() { return null; }
  @Override public OptimizedRouteVersion getOptimizedRouteVersion() { return new OptimizedRouteVersion(version); }
  @Override public boolean isOptimizable() { return false; }

  /** A stop reached from the previous one: distance, time and ETA. */
  abstract static class Leg {
    Location location;
    Long meters;
    Long seconds;
    DateTime eta;

    DateTime arrive(Location from, DateTime departure) {
      meters = LiveRoute.meters(from, location);
      seconds = meters == null ? UNKNOWN_LEG_SECONDS : Math.round(meters / AVERAGE_SPEED_METERS_PER_SECOND);
      eta = departure.plusSeconds(seconds.intValue());
      return eta;
    }

    public Location getLocation() { return location; }
    public DateTime getEta() { return eta; }
    public Long getDistanceInMetersFromPreviousWaypoint() { return meters; }
    public Long getTimeInSecondsFromPreviousWaypoint() { return seconds; }
  }

  static final class Warehouse extends Leg implements OptimizedTerminus {
    final String name;
    final String address;

    Warehouse(String name, String address, Location location) {
      this.name = name;
      this.address = address;
      this.location = location;
    }

    @Override public String getName() { return name; }
    @Override public String getAddress() { return address; }
  }

  static final class Waypoint extends Leg implements OptimizedWaypoint {
    final String id;
    final String customerId;
    final String name;
    final String address;
    final Long serviceSeconds;
    final Delivery delivery;
    TimeWindow window;

    Waypoint(String id, String customerId, String name, String address, Location location, Long serviceSeconds) {
      this.id = id;
      this.customerId = customerId;
      this.name = name;
      this.address = address;
      this.location = location;
      this.serviceSeconds = serviceSeconds;
      this.delivery = new Delivery(id, name);
    }

    /** Not yet delivered or returned (a reattempt or visit-later opens it again). */
    boolean isOpen() {
      OptimizedDeliveryAttempt last = delivery.getLatestAttempt();
      return last == null || (last.getStatus() != DeliveryStatus.SUCCESSFUL && last.getStatus() != DeliveryStatus.FAILED);
    }

    @Override public String getAddress() { return address; }
    @Override public String getContactEmail() { return null; }
    @Override public String getContactName() { return null; }
    @Override public String getContactPhone() { return null; }
    @Override public String getCustomerId() { return customerId; }
    @Override public Collection<OptimizedDelivery> getDeliveries() { return Collections.singletonList(delivery); }
    @Override public String getId() { return id; }
    @Override public String getName() { return name; }
    @Override public Long getServiceTimeInSeconds() { return serviceSeconds; }
    @Override public Collection<OptimizedOperatingHours> getOperatingHours() { return new ArrayList<>(getTimeWindows()); }

    @Override public Collection<OptimizedTimeWindow> getTimeWindows() {
      if (window == null) return Collections.emptyList();
      TimeWindow w = window;
      return Collections.singletonList(new OptimizedTimeWindow() {
        @Override public DateTime getStart() { return w.getStart(); }
        @Override public DateTime getEnd() { return w.getEnd(); }
      });
    }
  }

  static final class Delivery implements OptimizedDelivery {
    final String id;
    final String product;
    final List<OptimizedDeliveryAttempt> attempts = new ArrayList<>();

    Delivery(String id, String product) {
      this.id = id;
      this.product = product;
    }

    /** Attempts are told apart by time, so each is later than the one before. */
    DateTime nextTimestamp(long now) {
      OptimizedDeliveryAttempt last = getLatestAttempt();
      return last != null && !last.getTimestamp().isBefore(now) ? last.getTimestamp().plusMillis(1) : new DateTime(now);
    }

    @Override public String getId() { return id; }
    @Override public String getProduct() { return product; }
    @Override public Double getQuantity() { return null; }
    @Override public List<OptimizedDeliveryAttempt> getDeliveryAttempts() { return attempts; }
    @Override public OptimizedDeliveryAttempt getLatestAttempt() { return attempts.isEmpty() ? null : attempts.get(attempts.size() - 1); }
  }

  static final class Attempt implements OptimizedDeliveryAttempt {
    private final String id;
    private final DeliveryStatus status;
    private final String notes;
    private final DeliveryCode code;
    private final DateTime timestamp;
    private final OptimizedRouteVersion version;

    Attempt(String id, DeliveryStatus status, String notes, DeliveryCode code, DateTime timestamp, OptimizedRouteVersion version) {
      this.id = id;
      this.status = status;
      this.notes = notes;
      this.code = code;
      this.timestamp = timestamp;
      this.version = version;
    }

    @Override public DeliveryCode getDeliveryCode() { return code; }
    @Override public String getId() { return id; }
    @Override public String getNotes() { return notes; }
    @Override public DeliveryStatus getStatus() { return status; }
    @Override public DateTime getTimestamp() { return timestamp; }
    @Override public OptimizedRouteVersion getVisibleRouteVersion() { return version; }
  }
}

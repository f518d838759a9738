/*
 * Stores a time window as a DBFlow model, keeping start and end as Dates that the
 * OptimizedTimeWindow getters turn back into DateTime; setWaypointId links the window to a
 * waypoint by its id.
 */
package io.foxtrot.android.sdk.models.route;

import com.raizlabs.android.dbflow.structure.BaseModel;

import io.foxtrot.android.sdk.internal.Clock;
import io.foxtrot.common.core.models.route.OptimizedTimeWindow;
import io.foxtrot.deps.google.guava.base.Objects;

import java.util.Date;

import javax.annotation.Nonnull;

import org.joda.time.DateTime;

public class FlowOperatingHours extends BaseModel implements OptimizedTimeWindow {

  long id;

  String waypoint;
  Date start;
  Date end;

  @Deprecated
  public FlowOperatingHours() {}

  private FlowOperatingHours(DateTime start, DateTime end) {
    this.start = start.toDate();
    this.end = end.toDate();
  }

  public static FlowOperatingHours create(DateTime start, DateTime end) {
    return new FlowOperatingHours(start, end);
  }

  /**
   * The copy has the same bounds but no waypoint link and the default id until those are set
   * again.
   */
  public FlowOperatingHours copy() {
    return create(getStart(), getEnd());
  }

  @Nonnull
  @Override
  public DateTime getStart() {
    return Clock.toDateTime(start);
  }

  @Nonnull
  @Override
  public DateTime getEnd() {
    return Clock.toDateTime(end);
  }

  public FlowOperatingHours setWaypointId(String waypointId) {
    this.waypoint = waypointId;
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof FlowOperatingHours)) return false;
    FlowOperatingHours that = (FlowOperatingHours) o;
    // Only the two bounds count, so windows of different waypoints with the same hours are equal.
    return Objects.equal(this.start, that.start) && Objects.equal(this.end, that.end);
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(start, end);
  }
}

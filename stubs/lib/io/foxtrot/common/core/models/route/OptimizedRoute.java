// Stand-in for the routing SDK's OptimizedRoute (vendor class missing from the first commit).
package io.foxtrot.common.core.models.route;

import io.foxtrot.common.core.models.route.version.OptimizedRouteVersion;
import java.util.List;
import org.joda.time.DateTime;

public interface OptimizedRoute {
  String getId();

  String getName();

  DateTime getStartTime();

  DateTime getPlannedStartTime();

  boolean hasRouteStarted();

  List<OptimizedWaypoint> getWaypoints();

  OptimizedWarehouse getStartingWarehouse();

  OptimizedWarehouse getEndingWarehouse();

  OptimizedTerminus getStartingTerminus();

  OptimizedTerminus getEndingTerminus();

  String getRemainingRoutePolyline();

  OptimizedRouteVersion getOptimizedRouteVersion();

  boolean isOptimizable();
}

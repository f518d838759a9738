// Stand-in for the routing SDK's DeliveryStore (vendor class missing from the first commit).
package io.foxtrot.android.sdk.internal;

import io.foxtrot.deps.annimon.stream.Optional;
import io.foxtrot.android.sdk.models.route.FlowDelivery;
import io.foxtrot.android.sdk.models.route.FlowRoute;
import io.foxtrot.common.core.models.Location;
import io.foxtrot.common.core.models.route.DeliveryAttempt;
import io.foxtrot.common.core.models.route.RouteAssignment;
import java.util.Map;
import java.util.Set;
import org.joda.time.DateTime;

/** The stored routes and deliveries; lookups of unknown ids throw NotFoundException. */
public interface DeliveryStore {
  void deleteRouteDeliveries(String routeId);

  Set<String> getWaypointDeliveries(String waypointId);

  Map<String, FlowDelivery> getDeliveries(Set<String> deliveryIds);

  /** True when the route was not started before. */
  boolean markRouteStarted(String routeId);

  void clearAttempts(String deliveryId);

  Map<String, RouteAssignment> toRouteAssignments(Map<String, DeliveryAttempt> attempts, DateTime at, Optional<Location> location);

  Optional<FlowRoute> findRoute(String routeKey);

  Map<String, FlowDelivery> findDeliveries(Set<String> deliveryIds);

  Map<String, String> findRouteKeys(Set<String> deliveryIds);
}

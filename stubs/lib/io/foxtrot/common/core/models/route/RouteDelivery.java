// Stand-in for the routing SDK's RouteDelivery (vendor class missing from the first commit).
package io.foxtrot.common.core.models.route;

import java.util.List;

public interface RouteDelivery extends OptimizedDelivery {
  Long getFoxId();

  List<RouteAssignment> getOrderedAttempts();

  @Override
  RouteAssignment getLatestAttempt();
}

// Stand-in for the routing SDK's InternalWaypoint (vendor class missing from the first commit).
package io.foxtrot.common.core.models.route;

import java.util.List;

public interface InternalWaypoint extends OptimizedWaypoint {
  Long getFoxId();

  List<RouteDelivery> getInternalDeliveries();
}

// Stand-in for the routing SDK's RouteAssignment (vendor class missing from the first commit).
package io.foxtrot.common.core.models.route;

import io.foxtrot.deps.annimon.stream.Optional;
import io.foxtrot.common.core.models.Location;

public interface RouteAssignment extends OptimizedDeliveryAttempt {
  Long getFoxId();

  Boolean isValid();

  Integer routeVersion();

  Optional<Location> getLocation();
}

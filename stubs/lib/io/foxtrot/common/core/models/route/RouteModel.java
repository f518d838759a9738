// Stand-in for the routing SDK's RouteModel (vendor class missing from the first commit).
package io.foxtrot.common.core.models.route;

import io.foxtrot.deps.annimon.stream.Optional;
import java.util.List;

/** A route as the SDK stores it. */
public interface RouteModel extends OptimizedRoute {
  Long getFoxId();

  Integer getVersion();

  List<InternalWaypoint> getInternalWaypoints();

  @Override
  RouteWarehouse getStartingWarehouse();

  @Override
  RouteWarehouse getEndingWarehouse();

  Boolean isFinished();

  Optional<FoxVehicleIdentity> getVehicle();
}

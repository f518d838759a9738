// Stand-in for the routing SDK's OptimizedWarehouse (vendor class missing from the first commit).
package io.foxtrot.common.core.models.route;

import io.foxtrot.common.core.models.Location;
import org.joda.time.DateTime;

public interface OptimizedWarehouse {
  Location getLocation();

  String getName();

  String getAddress();

  DateTime getEta();

  Long getDistanceInMetersFromPreviousWaypoint();

  Long getTimeInSecondsFromPreviousWaypoint();
}

// Stand-in for the routing SDK's OptimizedOperatingHours (vendor class missing from the first commit).
package io.foxtrot.common.core.models.route;

import org.joda.time.DateTime;

public interface OptimizedOperatingHours {
  DateTime getStart();

  DateTime getEnd();
}

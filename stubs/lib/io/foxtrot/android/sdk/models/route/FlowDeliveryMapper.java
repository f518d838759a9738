// Stand-in for the routing SDK's FlowDeliveryMapper (vendor class missing from the first commit).
package io.foxtrot.android.sdk.models.route;

import io.foxtrot.common.core.models.route.OperatingHours;
import io.foxtrot.common.core.models.route.RouteAssignment;
import io.foxtrot.deps.annimon.stream.Optional;
import java.util.AbstractMap;
import java.util.Map;

public final class FlowDeliveryMapper {
  private FlowDeliveryMapper() {}

  /** A delivery's new attempt with the hours it may be visited in (null when none). */
  public static Map.Entry<RouteAssignment, FlowOperatingHours> toFlowDelivery(RouteAssignment attempt, Optional<OperatingHours> hours) {
    return new AbstractMap.SimpleImmutableEntry<>(attempt,
        hours.map(h -> FlowOperatingHours.create(h.getStart(), h.getEnd())).orElse(null));
  }
}

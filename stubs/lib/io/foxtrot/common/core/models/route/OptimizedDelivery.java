// Stand-in for the routing SDK's OptimizedDelivery (vendor class missing from the first commit).
package io.foxtrot.common.core.models.route;

import java.util.List;

public interface OptimizedDelivery {
  String getId();

  String getProduct();

  Double getQuantity();

  List<OptimizedDeliveryAttempt> getDeliveryAttempts();

  OptimizedDeliveryAttempt getLatestAttempt();
}

// Stand-in for the routing SDK's RouteWarehouse (vendor class missing from the first commit).
package io.foxtrot.common.core.models.route;

public interface RouteWarehouse extends OptimizedWarehouse {
  String getId();

  boolean isStub();
}

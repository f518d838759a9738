// Stand-in for the routing SDK's RouteVersions (vendor class missing from the first commit).
package io.foxtrot.common.core.models.route.version;

public final class RouteVersions {
  private RouteVersions() {}

  public static OptimizedRouteVersion fromInt(Integer version) { return version == null ? null : new OptimizedRouteVersion(version); }
}

// Stand-in for the routing SDK's OptimizedRouteVersion (vendor class missing from the first commit).
package io.foxtrot.common.core.models.route.version;

/** The cloud's version number of an optimised route; echoed back with delivery attempts. */
public final class OptimizedRouteVersion {
  private final int version;

  public OptimizedRouteVersion(int version) { this.version = version; }

  public int getVersion() { return version; }

  @Override public boolean equals(Object o) { return o instanceof OptimizedRouteVersion && ((OptimizedRouteVersion) o).version == version; }

  @Override public int hashCode() { return version; }

  @Override public String toString() { return "v" + version; }
}

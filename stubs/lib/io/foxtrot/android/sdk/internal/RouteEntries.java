// Stand-in for the routing SDK's RouteEntries (vendor class missing from the first commit).
package io.foxtrot.android.sdk.internal;

public final class RouteEntries {
  private RouteEntries() {}

  public static final class Entry {
    public final String routeId;
    public final Object value;

    private Entry(String routeId, Object value) { this.routeId = routeId; this.value = value; }

    public static Entry of(String routeId, Object value) { return new Entry(routeId, value); }
  }
}

// Stand-in for the routing SDK's WarningState (vendor class missing from the first commit).
package io.foxtrot.android.sdk.state;

public enum WarningState {
  NETWORK_OFFLINE("Network offline"), BAD_ROUTE_ID("Unknown route id"), BAD_WAYPOINT_ID("Unknown waypoint id"),
  BAD_DELIVERY_ID("Unknown delivery id");

  private final String warning;

  WarningState(String warning) { this.warning = warning; }

  public String getWarning() { return warning; }
}

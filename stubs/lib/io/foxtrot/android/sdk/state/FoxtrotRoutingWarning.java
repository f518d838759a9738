// Stand-in for the routing SDK's FoxtrotRoutingWarning (vendor class missing from the first commit).
package io.foxtrot.android.sdk.state;

import java.util.Map;

public final class FoxtrotRoutingWarning {
  private final WarningState warning;
  private final Map<String, ?> details;

  public FoxtrotRoutingWarning(WarningState warning, Map<String, ?> details) { this.warning = warning; this.details = details; }

  public WarningState getWarning() { return warning; }

  public Map<String, ?> getDetails() { return details; }

  @Override public String toString() { return warning + " " + details; }
}

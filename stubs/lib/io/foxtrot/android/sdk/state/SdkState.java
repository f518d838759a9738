// Stand-in for the routing SDK's SdkState (vendor class missing from the first commit).
package io.foxtrot.android.sdk.state;

import java.util.EnumSet;

public interface SdkState {
  void setStates(EnumSet<ErrorState> states);

  void addWarning(FoxtrotRoutingWarning warning);
}

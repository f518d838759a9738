// Stand-in for the routing SDK's NetworkState (vendor class missing from the first commit).
package io.foxtrot.android.sdk.state;

public interface NetworkState {
  boolean isConnected();
}

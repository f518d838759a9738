// Stand-in for the routing SDK's StateHolder (vendor class missing from the first commit).
package io.foxtrot.android.sdk.state;

public interface StateHolder {
  void refresh();
}

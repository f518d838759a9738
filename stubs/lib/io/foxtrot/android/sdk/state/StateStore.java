// Stand-in for the routing SDK's StateStore (vendor class missing from the first commit).
package io.foxtrot.android.sdk.state;

public interface StateStore {
  void refresh();

  void update();

  void onLogWritten();
}

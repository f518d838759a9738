// Stand-in for the routing SDK's ConfigListener (vendor class missing from the first commit).
package io.foxtrot.android.sdk.internal;

public interface ConfigListener {
  default void onStateChanged() {}

  default void onConfigChanged(RemoteConfig config) {}
}

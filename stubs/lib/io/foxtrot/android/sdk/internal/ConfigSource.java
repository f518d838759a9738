// Stand-in for the routing SDK's ConfigSource (vendor class missing from the first commit).
package io.foxtrot.android.sdk.internal;

/** Where the SDK reads its crash-reporting key. */
public interface ConfigSource {
  String getBugsnagKey();
}

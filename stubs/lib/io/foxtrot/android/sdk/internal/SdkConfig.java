// Stand-in for the routing SDK's SdkConfig (vendor class missing from the first commit).
package io.foxtrot.android.sdk.internal;

public interface SdkConfig extends RemoteConfig {
}

// Stand-in for the routing SDK's DeviceInfo2 (vendor class missing from the first commit).
package io.foxtrot.android.sdk.device;

public interface DeviceInfo2 {
}

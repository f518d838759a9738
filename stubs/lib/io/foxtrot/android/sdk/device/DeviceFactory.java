// Stand-in for the routing SDK's DeviceFactory (vendor class missing from the first commit).
package io.foxtrot.android.sdk.device;

public final class DeviceFactory {
  private DeviceFactory() {}

  public static DeviceInfo2 create(io.foxtrot.android.sdk.internal.Hardware hardware) {
    return new DeviceInfo2() {};
  }
}

/*
 * Wraps a single DeviceInfo2 in an immutable holder that can only be made through its Builder,
 * which rejects a missing value. Equality and hash code delegate entirely to the wrapped
 * DeviceInfo2.
 */
package io.foxtrot.android.sdk.operations.models;

import io.foxtrot.android.sdk.internal.DeviceInfo2;
import io.foxtrot.deps.google.guava.base.Objects;
import io.foxtrot.deps.google.guava.base.Preconditions;

public final class DeviceInfoHolder {

  private final DeviceInfo2 deviceInfo;

  private DeviceInfoHolder(DeviceInfo2 deviceInfo) {
    this.deviceInfo = deviceInfo;
  }

  public static Builder builder() {
    return new Builder();
  }

  public DeviceInfo2 getDeviceInfo() {
    return deviceInfo;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof DeviceInfoHolder)) return false;
    DeviceInfoHolder that = (DeviceInfoHolder) o;
    return Objects.equal(deviceInfo, that.deviceInfo);
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(deviceInfo);
  }

  public static class Builder {
    private DeviceInfo2 deviceInfo;

    private Builder() {
    }

    public Builder setDeviceInfo(DeviceInfo2 deviceInfo) {
      this.deviceInfo = deviceInfo;
      return this;
    }

    public DeviceInfoHolder build() {
      // Throws NullPointerException if setDeviceInfo was never called or was given null.
      Preconditions.checkNotNull(deviceInfo, "deviceInfo cannot be null");
      return new DeviceInfoHolder(deviceInfo);
    }
  }
}

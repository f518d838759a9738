/*
 * Holds an immutable set of DeviceMetric values, created only through its Builder. The setter
 * copies the caller's collection at once, so the built object is detached from later changes to
 * it. Equality and hash code follow set semantics on the stored metrics.
 */
package io.foxtrot.android.sdk.operations.models;

import io.foxtrot.android.sdk.device.metrics.DeviceMetric;
import io.foxtrot.deps.google.guava.base.Objects;
import io.foxtrot.deps.google.guava.base.Preconditions;
import io.foxtrot.deps.google.guava.collect.ImmutableSet;

import java.util.Collection;
import java.util.Set;

import javax.annotation.Nonnull;

public final class DeviceMetricsSet {

  private final Collection<DeviceMetric> deviceMetrics;

  private DeviceMetricsSet(@Nonnull Collection<DeviceMetric> deviceMetrics) {
    this.deviceMetrics = deviceMetrics;
  }

  public Collection<DeviceMetric> getDeviceMetrics() {
    return deviceMetrics;
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof DeviceMetricsSet)) return false;
    DeviceMetricsSet that = (DeviceMetricsSet) o;
    return Objects.equal(deviceMetrics, that.deviceMetrics);
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(deviceMetrics);
  }

  public static class Builder {
    private Set<DeviceMetric> deviceMetrics;

    private Builder() {
    }

    public Builder setDeviceMetrics(@Nonnull Collection<DeviceMetric> deviceMetrics) {
      // ImmutableSet.copyOf removes duplicate metrics and throws NullPointerException on a null
      // collection or element; for example, a list of [a, a, b] is stored as {a, b}.
      this.deviceMetrics = ImmutableSet.copyOf(deviceMetrics);
      return this;
    }

    public DeviceMetricsSet build() {
      // Fails when setDeviceMetrics was never called; an empty collection passes and yields an
      // empty set.
      Preconditions.checkNotNull(deviceMetrics, "deviceMetrics cannot be null");
      return new DeviceMetricsSet(deviceMetrics);
    }
  }
}

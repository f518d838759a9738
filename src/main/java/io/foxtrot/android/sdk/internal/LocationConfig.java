/*
 * Immutable value holding location request settings: fix interval, minimum time and distance
 * between callbacks, enabled providers and a hibernating flag. Instances come only from Builder,
 * which starts from defaults and lets callers override each field before build(). equals and
 * hashCode cover all five fields, so two configs built from the same settings compare equal.
 */
package io.foxtrot.android.sdk.internal;

import io.foxtrot.deps.google.guava.base.MoreObjects;
import io.foxtrot.deps.google.guava.base.Objects;
import io.foxtrot.deps.google.guava.collect.ImmutableSet;

import java.util.Set;

public final class LocationConfig {
  private final long interval;
  private final long minTimeMillis;
  private final float minDistanceMeters;
  private final boolean hibernating;
  private final Set<LocationProvider> enabledProviders;

  /**
   * Private so that every instance passes through Builder. The provider set is copied into an
   * ImmutableSet, so later changes to the caller's set do not reach this config; a null set or a
   * null element makes copyOf throw NullPointerException.
   */
  private LocationConfig(
      long interval,
      long minTimeMillis,
      float minDistanceMeters,
      Set<LocationProvider> enabledProviders,
      boolean hibernating) {
    this.interval = interval;
    this.minTimeMillis = minTimeMillis;
    this.minDistanceMeters = minDistanceMeters;
    this.enabledProviders = ImmutableSet.copyOf(enabledProviders);
    this.hibernating = hibernating;
  }

  public static Builder builder() {
    return new Builder();
  }

  public static class Builder {
    /**
     * Defaults: 3000 ms interval, 3000 ms minimum time, zero distance, all providers, not
     * hibernating.
     */
    private long interval = 3000L;

    private long minTimeMillis = 3000L;

    private float minDistanceMeters = 0;

    private Set<LocationProvider> enabledProviders = LocationProvider.ALL_PROVIDERS;

    private boolean hibernating = false;

    private Builder() {}

    /** Interval in millis between location fixes. */
    public Builder setInterval(long interval) {
      this.interval = interval;
      return this;
    }

    /** Minimum time in millis between location callbacks. */
    public Builder setMinTimeMillis(long minTimeMillis) {
      this.minTimeMillis = minTimeMillis;
      return this;
    }

    /** Minimum distance in meters between location callbacks. */
    public Builder setMinDistanceMeters(float minDistanceMeters) {
      this.minDistanceMeters = minDistanceMeters;
      return this;
    }

    public Builder setEnabledProviders(Set<LocationProvider> enabledProviders) {
      // Stored by reference; the copy happens only in build(), so changes made to the set before
      // build() still count.
      this.enabledProviders = enabledProviders;
      return this;
    }

    public Builder setHibernating(boolean hibernating) {
      this.hibernating = hibernating;
      return this;
    }

    public LocationConfig build() {
      return new LocationConfig(
          interval, minTimeMillis, minDistanceMeters, enabledProviders, hibernating);
    }
  }

  public long getInterval() {
    return interval;
  }

  public long getMinTimeMillis() {
    return minTimeMillis;
  }

  public float getMinDistanceMeters() {
    return minDistanceMeters;
  }

  public Set<LocationProvider> getEnabledProviders() {
    return enabledProviders;
  }

  public boolean isHibernating() {
    return hibernating;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof LocationConfig)) {
      return false;
    }
    LocationConfig that = (LocationConfig) o;
    // Objects.equal boxes the primitives, so the float comparison follows Float.equals: NaN equals
    // NaN, while 0.0f and -0.0f differ.
    return Objects.equal(interval, that.interval)
        && Objects.equal(minTimeMillis, that.minTimeMillis)
        && Objects.equal(minDistanceMeters, that.minDistanceMeters)
        && Objects.equal(enabledProviders, that.enabledProviders)
        && Objects.equal(hibernating, that.hibernating);
  }

  @Override
  public int hashCode() {
    // Uses the same five fields as equals, which keeps hash codes consistent with equality.
    return Objects.hashCode(
        interval, minTimeMillis, minDistanceMeters, enabledProviders, hibernating);
  }

  @Override
  public String toString() {
    return MoreObjects.toStringHelper(this)
        .add("interval", interval)
        .add("minTimeMillis", minTimeMillis)
        .add("minDistanceMeters", minDistanceMeters)
        .add("enabledProviders", enabledProviders)
        .add("isHibernating", hibernating)
        .toString();
  }
}

/*
 * Holds two immutable integer settings, a maximum entry count and a period for checking and
 * clearing old entries, built only through the nested Builder because the constructor is private.
 * Builder fields start at 10000 and 250, so any setter left uncalled keeps that default. build
 * copies the current values into a new instance and performs no range checks, so zero or negative
 * values pass through. Equality and hashing use both fields, so two configs built with the same
 * numbers are interchangeable as map keys.
 */
package io.foxtrot.android.sdk.internal;

import io.foxtrot.deps.google.guava.base.MoreObjects;
import io.foxtrot.deps.google.guava.base.Objects;

/**
 * Parameters for cache configuration: the maximum number of entries and the period for checking and clearing old
 * entries.
 */
public final class CacheConfig {
  private final int maxEntries;
  private final int checkAndClearOldEntriesPeriod;

  private CacheConfig(int maxEntries, int checkAndClearOldEntriesPeriod) {
    this.maxEntries = maxEntries;
    this.checkAndClearOldEntriesPeriod = checkAndClearOldEntriesPeriod;
  }

  public int getMaxEntries() {
    return maxEntries;
  }

  public int getCheckAndClearOldEntriesPeriod() {
    return checkAndClearOldEntriesPeriod;
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof CacheConfig)) return false;
    CacheConfig that = (CacheConfig) o;
    return maxEntries == that.maxEntries &&
        checkAndClearOldEntriesPeriod == that.checkAndClearOldEntriesPeriod;
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(maxEntries, checkAndClearOldEntriesPeriod);
  }

  @Override
  public String toString() {
    return MoreObjects.toStringHelper(this)
        .add("maxEntries", maxEntries)
        .add("checkAndClearOldEntriesPeriod", checkAndClearOldEntriesPeriod)
        .toString();
  }

  public static class Builder {
    /**
     * Defaults apply when a setter is not called; builder().build() alone yields maxEntries 10000
     * and a period of 250.
     */
    private int maxEntries = 10000;
    private int checkAndClearOldEntriesPeriod = 250;

    private Builder() {
    }

    public Builder setMaxEntries(int maxEntries) {
      this.maxEntries = maxEntries;
      return this;
    }

    public Builder setCheckAndClearOldEntriesPeriod(int checkAndClearOldEntriesPeriod) {
      this.checkAndClearOldEntriesPeriod = checkAndClearOldEntriesPeriod;
      return this;
    }

    public CacheConfig build() {
      return new CacheConfig(maxEntries, checkAndClearOldEntriesPeriod);
    }
  }
}

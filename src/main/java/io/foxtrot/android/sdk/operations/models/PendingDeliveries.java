/*
 * Maps each DeliveryId to its RouteAssignment under one queue group, built only through its
 * Builder. The map is copied into an ImmutableMap when the object is built, so callers cannot
 * change it through the getter or the original map. Equality and hash code use the queue group and
 * the full map.
 */
package io.foxtrot.android.sdk.operations.models;

import io.foxtrot.common.core.models.DeliveryId;
import io.foxtrot.common.core.models.route.RouteAssignment;
import io.foxtrot.deps.google.guava.base.Objects;
import io.foxtrot.deps.google.guava.base.Preconditions;
import io.foxtrot.deps.google.guava.collect.ImmutableMap;

import java.util.Map;

public final class PendingDeliveries {

  private final String queueGroup;
  /**
   * Despite the name, the values are RouteAssignment objects keyed by DeliveryId.
   */
  private final Map<DeliveryId, RouteAssignment> attemptsByDeliveryId;

  private PendingDeliveries(String queueGroup, Map<DeliveryId, RouteAssignment> attemptsByDeliveryId) {
    this.queueGroup = queueGroup;
    // ImmutableMap.copyOf keeps the source iteration order and throws NullPointerException on a
    // null key or value.
    this.attemptsByDeliveryId = ImmutableMap.copyOf(attemptsByDeliveryId);
  }

  public static Builder builder() {
    return new Builder();
  }

  public String getQueueGroup() {
    return queueGroup;
  }

  public Map<DeliveryId, RouteAssignment> getAttemptsByDeliveryId() {
    // Returns the immutable copy, so any put or remove on it throws UnsupportedOperationException.
    return attemptsByDeliveryId;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof PendingDeliveries)) return false;
    PendingDeliveries that = (PendingDeliveries) o;
    return !(!Objects.equal(queueGroup, that.queueGroup) ||
        !Objects.equal(attemptsByDeliveryId, that.attemptsByDeliveryId));
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(queueGroup, attemptsByDeliveryId);
  }

  public static class Builder {
    private String queueGroup;
    private Map<DeliveryId, RouteAssignment> attemptsByDeliveryId;

    private Builder() {
    }

    public Builder setQueueGroup(String queueGroup) {
      this.queueGroup = queueGroup;
      return this;
    }

    public Builder setAttemptsByDeliveryId(Map<DeliveryId, RouteAssignment> attemptsByDeliveryId) {
      // Held by reference until build, which takes the copy, so changes to the map before build
      // are included.
      this.attemptsByDeliveryId = attemptsByDeliveryId;
      return this;
    }

    public PendingDeliveries build() {
      // Both fields are required; an empty map is accepted and gives an empty result.
      Preconditions.checkNotNull(attemptsByDeliveryId, "attemptsByDeliveryId cannot be null");
      Preconditions.checkNotNull(queueGroup, "queueGroup cannot be null");
      return new PendingDeliveries(queueGroup, attemptsByDeliveryId);
    }
  }
}

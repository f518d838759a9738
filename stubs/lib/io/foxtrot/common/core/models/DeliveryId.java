// Stand-in for the routing SDK's DeliveryId (vendor class missing from the first commit).
package io.foxtrot.common.core.models;

import io.foxtrot.deps.annimon.stream.Optional;

public final class DeliveryId {
  private final String id;
  private final Optional<Long> foxId;

  private DeliveryId(String id, Optional<Long> foxId) { this.id = id; this.foxId = foxId; }

  public static DeliveryId of(String id, Optional<Long> foxId) { return new DeliveryId(id, foxId); }

  public String getId() { return id; }

  public Optional<Long> getFoxId() { return foxId; }

  @Override public boolean equals(Object o) {
    return o instanceof DeliveryId && id.equals(((DeliveryId) o).id) && foxId.equals(((DeliveryId) o).foxId);
  }

  @Override public int hashCode() { return id.hashCode() * 31 + foxId.hashCode(); }

  @Override public String toString() { return id; }
}

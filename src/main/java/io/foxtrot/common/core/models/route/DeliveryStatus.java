/*
 * Lists the four delivery outcomes, each carrying a string equal to its constant name, and looks
 * strings up through a map built once when the enum loads.
 */
package io.foxtrot.common.core.models.route;

import io.foxtrot.android.sdk.internal.EnumCache;
import io.foxtrot.deps.annimon.stream.Optional;

import java.util.Map;

public enum DeliveryStatus {

  AUTHORIZE_REATTEMPT("AUTHORIZE_REATTEMPT"), VISIT_LATER("VISIT_LATER"), SUCCESSFUL("SUCCESSFUL"), FAILED("FAILED");

  private static final Map<String, DeliveryStatus> CACHE = EnumCache.createMap(DeliveryStatus.class);

  private final String status;

  DeliveryStatus(String status) {

    this.status = status;
  }

  /**
   * The status of the delivery as a string.
   */
  public String getStatus() {

    return this.status;
  }

  public static Optional<DeliveryStatus> fromString(final String status) {

    // A string with no entry in CACHE gives an empty Optional rather than throwing as valueOf
    // would.
    return Optional.ofNullable(CACHE.get(status));
  }
}

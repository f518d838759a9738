package io.foxtrot.common.core.models.route;

import javax.annotation.Nullable;

/**
 * Adds an optional numeric ID to the required plate number.
 */
public interface FoxVehicleIdentity extends VehicleIdentity {

  /**
   * The optional fox ID of the vehicle
   */
  @Nullable
  Long getFoxId();
}

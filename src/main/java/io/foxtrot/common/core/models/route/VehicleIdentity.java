package io.foxtrot.common.core.models.route;

import javax.annotation.Nonnull;

/**
 * The plate number is the only identity field every vehicle must supply.
 */
public interface VehicleIdentity {

  /**
   * The vehicle's license plate number
   */
  @Nonnull
  String getPlateNumber();
}

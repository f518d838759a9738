package io.foxtrot.common.core.models.route;

import io.foxtrot.common.core.models.Location;

import java.util.Collection;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.joda.time.DateTime;

public interface OptimizedWaypoint {

  /**
   * The address corresponding to the delivery
   */
  @Nullable
  String getAddress();

  /**
   * These contact getters carry no nullness annotation, so callers should not assume a value.
   */
  String getContactEmail();

  String getContactName();

  String getContactPhone();

  /**
   * An ID that uniquely identifies the customers
   */
  @Nonnull
  String getCustomerId();

  /**
   * A collection of items to be delivered
   */
  @Nonnull
  Collection<OptimizedDelivery> getDeliveries();

  /**
   * Boxed so that null, meaning no value, stays distinct from a distance of 0.
   */
  @Nullable
  Long getDistanceInMetersFromPreviousWaypoint();

  /**
   * The estimated time of arrival at the waypoint
   */
  @Nullable
  DateTime getEta();

  /**
   * Unique identifier for the waypoint
   */
  @Nonnull
  String getId();

  /**
   * The location of the delivery
   */
  @Nullable
  Location getLocation();

  /**
   * Never null, unlike address and location.
   */
  @Nonnull
  String getName();

  /**
   * Collection of allowed provider hours
   */
  @Deprecated
  @Nonnull
  Collection<OptimizedOperatingHours> getOperatingHours();

  /**
   * The set amount of time to perform a service at the location.
   */
  @Nullable
  Long getServiceTimeInSeconds();

  /**
   * Boxed like the distance, so null and 0 seconds mean different things.
   */
  @Nullable
  Long getTimeInSecondsFromPreviousWaypoint();

  /**
   * Collection of allowed provider time windows
   */
  @Nonnull
  Collection<OptimizedTimeWindow> getTimeWindows();
}

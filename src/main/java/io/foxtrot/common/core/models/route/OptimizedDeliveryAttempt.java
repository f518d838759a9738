package io.foxtrot.common.core.models.route;

import io.foxtrot.common.core.models.route.version.OptimizedRouteVersion;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.joda.time.DateTime;

/**
 * Read-only view of a recorded attempt. Unlike AbstractDeliveryAttempt, it carries an id and a
 * timestamp.
 */
public interface OptimizedDeliveryAttempt {

  /**
   * Optional delivery code
   */
  @Nullable
  DeliveryCode getDeliveryCode();

  /**
   * Unique identifier for the delivery attempt
   */
  @Nonnull
  String getId();

  /**
   * Additional delivery notes
   */
  @Nullable
  String getNotes();

  /**
   * Delivery status
   */
  @Nonnull
  DeliveryStatus getStatus();

  /**
   * Timestamp for the delivery attempt
   */
  @Nonnull
  DateTime getTimestamp();

  /**
   * May be null. Callers must handle an attempt with no route version.
   */
  @Nullable
  OptimizedRouteVersion getVisibleRouteVersion();
}

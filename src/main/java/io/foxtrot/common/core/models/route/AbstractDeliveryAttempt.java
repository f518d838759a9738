/*
 * Holds the fields every delivery attempt shares: a required status plus optional notes, delivery
 * code and optimized route version. Subclasses create instances through their own builders. Each
 * field is stored as an Optional, and each getter turns an absent value into null. Equality,
 * hashing and the text form use only status, notes and delivery code, so two attempts that differ
 * only in route version compare equal.
 */
package io.foxtrot.common.core.models.route;

import io.foxtrot.common.core.models.route.version.OptimizedRouteVersion;
import io.foxtrot.deps.annimon.stream.Optional;
import io.foxtrot.deps.google.guava.base.MoreObjects;
import io.foxtrot.deps.google.guava.base.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * An abstract class for an attempt to deliver an order.
 */
public abstract class AbstractDeliveryAttempt {

  @Nonnull
  private final DeliveryStatus status;

  @Nonnull
  private final Optional<String> notes;

  @Nonnull
  private final Optional<DeliveryCode> deliveryCode;

  /**
   * Not included in hashCode or compared in equals, and left out of toString.
   */
  private final Optional<OptimizedRouteVersion> optimizedRouteVersionOpt;

  /**
   * Package-private, so only classes in this package can extend it. Arguments are stored as given
   * without checks; the builders in this package check the notes length before calling in.
   */
  AbstractDeliveryAttempt(@Nonnull final DeliveryStatus status, @Nonnull final Optional<String> notes,
      @Nonnull final Optional<DeliveryCode> deliveryCode,
      final Optional<OptimizedRouteVersion> optimizedRouteVersionOpt) {

    this.status = status;
    this.notes = notes;
    this.deliveryCode = deliveryCode;
    this.optimizedRouteVersionOpt = optimizedRouteVersionOpt;
  }

  /**
   * Delivery status
   */
  @Nonnull
  public DeliveryStatus getStatus() {

    return this.status;
  }

  /**
   * Additional delivery notes
   */
  @Nullable
  public String getNotes() {

    // An empty Optional becomes null here, so callers never receive an Optional for missing notes.
    // The same applies to the code and route version getters.
    return this.notes.orElse(null);
  }

  /**
   * Delivery Code
   */
  @Nullable
  public DeliveryCode getDeliveryCode() {

    return this.deliveryCode.orElse(null);
  }

  @Nullable
  public OptimizedRouteVersion getOptimizedRouteVersion() {

    return this.optimizedRouteVersionOpt.orElse(null);
  }

  @Override
  public int hashCode() {

    return Objects.hashCode(this.status, this.notes, this.deliveryCode);
  }

  @Override
  public boolean equals(final Object obj) {

    boolean result = true;
    if (this == obj) {
      result = true;
    } else if (!(obj instanceof AbstractDeliveryAttempt)) {
      result = false;
    } else {
      AbstractDeliveryAttempt that = (AbstractDeliveryAttempt) obj;
      // Status is an enum, so comparing references with != is enough. Notes and code are compared
      // as Optionals: two empty values match, and a present value matches only an equal present
      // value.
      if ((this.status != that.status) || (!Objects.equal(this.notes, that.notes)) ||
          (!Objects.equal(this.deliveryCode, that.deliveryCode))) {

        result = false;
      }
    }

    return result;
  }

  @Override
  public String toString() {

    return MoreObjects.toStringHelper(this).add("status", this.status).add("notes", this.notes)
        .add("deliveryCode", this.deliveryCode).toString();
  }
}

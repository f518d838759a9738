/*
 * Builds delivery attempts whose status the caller chooses, unlike the reattempt and visit-later
 * types, which fix it. Callers get a Builder from builder(), set fields in any order, and call
 * build(). build() checks the fields and passes them to the private constructor, which is the only
 * way to create an instance.
 */
package io.foxtrot.common.core.models.route;

import io.foxtrot.common.core.models.route.version.OptimizedRouteVersion;
import io.foxtrot.deps.annimon.stream.Optional;
import io.foxtrot.deps.google.guava.base.Preconditions;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A class representing an attempt to deliver an order.
 */
public final class DeliveryAttempt extends AbstractDeliveryAttempt {

  /**
   * Creates a new Builder
   */
  public static Builder builder() {

    return new Builder();
  }

  private DeliveryAttempt(@Nonnull final DeliveryStatus status, @Nonnull final Optional<String> notes,
      @Nonnull final Optional<DeliveryCode> deliveryCode,
      final Optional<OptimizedRouteVersion> optimizedRouteVersion) {

    super(status, notes, deliveryCode, optimizedRouteVersion);
  }

  /**
   * A builder for the {@link DeliveryAttempt} class
   */
  public static final class Builder {

    private DeliveryStatus status;

    /**
     * Optional fields start empty, so a field that was never set and one set to null both reach
     * the attempt as absent.
     */
    private Optional<String> notes = Optional.empty();

    private Optional<DeliveryCode> deliveryCode = Optional.empty();

    private Optional<OptimizedRouteVersion> optimizedRouteVersion = Optional.empty();

    private Builder() {
        // do nothing
    }

    public Builder setStatus(@Nonnull final DeliveryStatus status) {

      this.status = status;
      return this;
    }

    public Builder setNotes(@Nullable final String value) {

      this.notes = Optional.ofNullable(value);
      return this;
    }

    public Builder setDeliveryCode(@Nullable final DeliveryCode code) {

      this.deliveryCode = Optional.ofNullable(code);
      return this;
    }

    /**
     * Sets the optimized route version
     *
     * @param version the optimized route version
     */
    public Builder setRouteVersion(@Nullable final OptimizedRouteVersion version) {

      this.optimizedRouteVersion = Optional.ofNullable(version);
      return this;
    }

    public DeliveryAttempt build() {

      // Status has no default, so build throws NullPointerException when setStatus was never
      // called or was given null.
      Preconditions.checkNotNull(this.status, "status cannot be null");

      if (this.notes.isPresent()) {
        // Absent notes skip this check. A 1000-character note passes; a 1001-character note throws
        // IllegalArgumentException.
        Preconditions.checkArgument(this.notes.get().length() <= 1000,
            "notes cannot contain more than 1000 characters");
      }

      return new DeliveryAttempt(this.status, this.notes, this.deliveryCode, this.optimizedRouteVersion);
    }
  }
}

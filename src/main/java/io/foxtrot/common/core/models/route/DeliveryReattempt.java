package io.foxtrot.common.core.models.route;

import io.foxtrot.android.sdk.internal.ErrorTracker;
import io.foxtrot.common.core.models.route.version.OptimizedRouteVersion;
import io.foxtrot.deps.annimon.stream.Optional;
import io.foxtrot.deps.google.guava.base.Preconditions;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * An attempt whose status is always AUTHORIZE_REATTEMPT. The builder has no status setter.
 */
public final class DeliveryReattempt extends AbstractDeliveryAttemptWithOperatingHours {

  /**
   * Creates a new Builder
   */
  public static Builder builder() {

    return new Builder();
  }

  private DeliveryReattempt(@Nonnull final Optional<String> notes,
      @Nonnull final Optional<DeliveryCode> deliveryCode,
      @Nonnull final Optional<OperatingHours> operatingHours,
      final Optional<OptimizedRouteVersion> optimizedRouteVersion) {

    // Status is fixed here, so every instance reports AUTHORIZE_REATTEMPT whatever the builder
    // held.
    super(DeliveryStatus.AUTHORIZE_REATTEMPT, notes, deliveryCode, operatingHours, optimizedRouteVersion);
  }

  /**
   * A builder for the {@link DeliveryReattempt} class
   */
  public static final class Builder {

    private Optional<DeliveryCode> deliveryCode = Optional.empty();

    private Optional<OperatingHours> operatingHours = Optional.empty();

    private Optional<String> notes = Optional.empty();

    private Optional<OptimizedRouteVersion> optimizedRouteVersion = Optional.empty();

    private Builder() {
        // do nothing
    }

    /**
     * Sets the provider hours. Note: setOperatingHours and setTimeWindow are not additive and the last method that was called
     * is used.
     */
    @Deprecated
    public Builder setOperatingHours(@Nullable final OperatingHours hours) {

      // Shares its field with setTimeWindow, so whichever of the two is called last wins.
      this.operatingHours = Optional.ofNullable(hours);
      return this;
    }

    /**
     * Sets the provider time window. Note: setOperatingHours and setTimeWindow are not additive and the last method that
     * was called is used.
     */
    public Builder setTimeWindow(@Nullable final TimeWindow window) {

      // A window is stored as OperatingHours with the same start and end. Null clears anything set
      // earlier by either setter.
      this.operatingHours = window == null ? Optional.empty() : Optional.ofNullable(
          OperatingHours.builder().setStart(window.getStart()).setEnd(window.getEnd()).build());
      return this;
    }

    public Builder setNotes(@Nullable final String value) {

      this.notes = Optional.ofNullable(value);
      return this;
    }

    /**
     * Sets the delivery code
     */
    public Builder setDeliveryCode(@Nullable final DeliveryCode code) {

      this.deliveryCode = Optional.ofNullable(code);
      return this;
    }

    /**
     * Sets the optimized route version
     */
    public Builder setRouteVersion(@Nullable final OptimizedRouteVersion version) {

      this.optimizedRouteVersion = Optional.ofNullable(version);
      return this;
    }

    /**
     * Unlike DeliveryAttempt, nothing else is required. A builder with no calls builds an attempt
     * with every optional field empty.
     */
    public DeliveryReattempt build() {

      // The label names this method so its failures can be told apart from other build methods.
      return ErrorTracker.track("DeliveryReattempt.build()", () -> {
        // Absent notes skip the check. Exactly 1000 chars passes, 1001 throws.
        if (this.notes.isPresent()) {
          Preconditions.checkArgument(this.notes.get().length() <= 1000,
              "notes cannot contain more than 1000 characters");
        }

        return new DeliveryReattempt(this.notes, this.deliveryCode, this.operatingHours, this.optimizedRouteVersion);
      });
    }
  }
}

package io.foxtrot.common.core.models.route;

import io.foxtrot.android.sdk.internal.ErrorTracker;
import io.foxtrot.common.core.models.route.version.OptimizedRouteVersion;
import io.foxtrot.deps.annimon.stream.Optional;
import io.foxtrot.deps.google.guava.base.Preconditions;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * An attempt whose status is always VISIT_LATER. It is otherwise built the same way as
 * DeliveryReattempt.
 */
public final class DeliveryVisitLater extends AbstractDeliveryAttemptWithOperatingHours {

  /**
   * Creates a new Builder
   */
  public static Builder builder() {

    return new Builder();
  }

  private DeliveryVisitLater(@Nonnull final Optional<String> notes,
      @Nonnull final Optional<DeliveryCode> deliveryCode, @Nonnull final Optional<OperatingHours> operatingHours,
      final Optional<OptimizedRouteVersion> optimizedRouteVersion) {

    // Status is fixed here, so no builder call can change it.
    super(DeliveryStatus.VISIT_LATER, notes, deliveryCode, operatingHours, optimizedRouteVersion);
  }

  /**
   * A builder for the {@link DeliveryVisitLater} class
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

      // Shares its field with setTimeWindow, so the setter called last decides the stored hours.
      this.operatingHours = Optional.ofNullable(hours);
      return this;
    }

    /**
     * Sets the provider time window. Note: setOperatingHours and setTimeWindow are not additive and the last method that
     * was called is used.
     */
    public Builder setTimeWindow(@Nullable final TimeWindow window) {

      // The window's start and end become OperatingHours. Null clears hours set earlier by either
      // setter.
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
     * No field is required. An unconfigured builder gives a VISIT_LATER attempt with every
     * optional field empty.
     */
    public DeliveryVisitLater build() {

      // The label names this method so its failures can be told apart from other build methods.
      return ErrorTracker.track("DeliveryVisitLater.build()", () -> {
        // Notes of exactly 1000 chars pass. 1001 chars throw IllegalArgumentException.
        if (this.notes.isPresent()) {
          Preconditions.checkArgument(this.notes.get().length() <= 1000,
              "notes cannot contain more than 1000 characters");
        }

        return new DeliveryVisitLater(this.notes, this.deliveryCode, this.operatingHours, this.optimizedRouteVersion);
      });
    }
  }
}

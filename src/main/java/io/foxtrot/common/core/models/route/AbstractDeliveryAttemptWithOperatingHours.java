/*
 * Adds optional operating hours to the base attempt and derives a matching time window from them
 * once, at construction. The hours are the stored source: equality and hashing add them to the
 * base fields. The derived window is left out because it is final and built only from the hours.
 * Builders that accept a time window convert it to operating hours first, so both getters report
 * the same start and end.
 */
package io.foxtrot.common.core.models.route;

import io.foxtrot.common.core.models.route.version.OptimizedRouteVersion;
import io.foxtrot.deps.annimon.stream.Optional;
import io.foxtrot.deps.google.guava.base.MoreObjects;
import io.foxtrot.deps.google.guava.base.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public abstract class AbstractDeliveryAttemptWithOperatingHours extends AbstractDeliveryAttempt {

  @Nonnull
  private final Optional<OperatingHours> operatingHours;

  private final Optional<TimeWindow> timeWindow;

  AbstractDeliveryAttemptWithOperatingHours(@Nonnull final DeliveryStatus status, @Nonnull final Optional<String> notes,
      @Nonnull final Optional<DeliveryCode> deliveryCode,
      @Nonnull final Optional<OperatingHours> operatingHours,
      final Optional<OptimizedRouteVersion> optimizedRouteVersionOpt) {

    super(status, notes, deliveryCode, optimizedRouteVersionOpt);

    this.operatingHours = operatingHours;
    // Copies the start and end of the hours into a new TimeWindow. Empty hours give an empty
    // window, so getTimeWindow returns null exactly when getOperatingHours does.
    this.timeWindow = operatingHours.map(hours -> TimeWindow.builder()
        .setStart(hours.getStart())
        .setEnd(hours.getEnd()).build());
  }

  /**
   * Optional provider hours
   */

  @Deprecated
  @Nullable
  public OperatingHours getOperatingHours() {

    return this.operatingHours.orElse(null);
  }

  @Nullable
  public TimeWindow getTimeWindow() {

    return this.timeWindow.orElse(null);
  }

  @Override
  public boolean equals(final Object obj) {

    boolean result = true;
    if (this == obj) {
      result = true;
    } else if (!(obj instanceof AbstractDeliveryAttemptWithOperatingHours)) {
      result = false;
    } else if (!super.equals(obj)) {
      result = false;
    } else {
      final AbstractDeliveryAttemptWithOperatingHours that = (AbstractDeliveryAttemptWithOperatingHours) obj;
      if (!Objects.equal(this.operatingHours, that.operatingHours)) {
        result = false;
      }
    }

    return result;
  }

  @Override
  public int hashCode() {

    return Objects.hashCode(super.hashCode(), this.operatingHours);
  }

  @Override
  public String toString() {

    return MoreObjects.toStringHelper(this)
        .addValue(super.toString())
        .add("operatingHours", this.operatingHours).toString();

  }
}

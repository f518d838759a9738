/*
 * Holds one scheduled stop, made of a delivery ID, its sequence number, a label and an arrival
 * time, in final fields created through the static of factory. Equality and hashing cover all four
 * fields.
 */
package io.foxtrot.common.core.models.route;

import io.foxtrot.common.core.models.DeliveryId;
import io.foxtrot.deps.google.guava.base.Objects;

import org.joda.time.DateTime;

public final class ScheduledStop {

  private final DeliveryId stop;
  private final int sequence;
  private final String label;
  private final DateTime arrivalTime;

  /**
   * No argument is checked, so nulls are stored as given. Objects.equal and Objects.hashCode
   * accept them.
   */
  private ScheduledStop(final DeliveryId stop, final int sequence, final String label, final DateTime arrivalTime) {

    this.stop = stop;
    this.sequence = sequence;
    this.label = label;
    this.arrivalTime = arrivalTime;
  }

  /**
   * Creates a new instance of the {@link ScheduledStop} class
   */
  public static ScheduledStop of(final DeliveryId stop, final int sequence, final String label, final DateTime arrivalTime) {

    return new ScheduledStop(stop, sequence, label, arrivalTime);
  }

  public DeliveryId getStop() {

    return this.stop;
  }

  public int getSequence() {

    return this.sequence;
  }

  public String getLabel() {

    return this.label;
  }

  public DateTime getArrivalTime() {

    return this.arrivalTime;
  }

  @Override
  public boolean equals(final Object obj) {

    boolean result = true;

    if (this == obj) {
      result = true;
    } else if (!(obj instanceof ScheduledStop)) {
      result = false;
    } else {
      final ScheduledStop that = (ScheduledStop) obj;
      // The int sequence is boxed only so it can pass through Objects.equal like the other fields;
      // the result is the same as comparing the ints with ==.
      if (!(Objects.equal(this.stop, that.stop)
          && Objects.equal(Integer.valueOf(this.sequence), Integer.valueOf(that.sequence))
          && Objects.equal(this.label, that.label) && Objects.equal(this.arrivalTime, that.arrivalTime))) {

        result = false;
      }
    }

    return result;
  }

  @Override
  public int hashCode() {

    return Objects.hashCode(this.stop, Integer.valueOf(this.sequence), this.label, this.arrivalTime);
  }
}

/*
 * Stores one delivery of a product as a DBFlow model and serves it through the RouteDelivery
 * interface. Its attempts sit in a list kept sorted by timestamp. create and addAttempt insert
 * into that list and stamp each attempt with this delivery's id, while getAttempts reads stored
 * rows only when no list exists yet. The read methods build on each other: filter the ordered list
 * to valid attempts, then pick the latest. invalidateLastValidAttempt clears the newest valid one
 * so it drops out of those views.
 */
package io.foxtrot.android.sdk.models.route;

import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.BaseModel;

import io.foxtrot.android.sdk.internal.CollectorUtils;
import io.foxtrot.common.core.models.route.OptimizedDeliveryAttempt;
import io.foxtrot.common.core.models.route.RouteAssignment;
import io.foxtrot.common.core.models.route.RouteDelivery;
import io.foxtrot.deps.annimon.stream.Optional;
import io.foxtrot.deps.annimon.stream.Stream;
import io.foxtrot.deps.google.guava.base.Objects;
import io.foxtrot.deps.google.guava.collect.ImmutableList;
import io.foxtrot.deps.google.guava.primitives.Longs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class FlowDelivery extends BaseModel implements RouteDelivery {

  String id;
  @Nullable Long foxId;
  String product;
  Double quantity;
  String waypoint;
  /**
   * Null until getAttempts loads it or create or addAttempt starts it; equals and hashCode read
   * this field directly, so whether it has been loaded affects equality.
   */
  List<FlowDeliveryAttempt> attempts;

  // Lazily loads the attempts of this delivery, ordered by timestamp.
  public List<FlowDeliveryAttempt> getAttempts() {
    if (attempts == null) {
      attempts =
          SQLite.select()
              .from(FlowDeliveryAttempt.class)
              .where(FlowDeliveryAttempt_Table.deliveryIdProperty.eq(id))
              .orderBy(FlowDeliveryAttempt_Table.timestampProperty, true)
              .queryList();
    }
    return attempts;
  }

  @Deprecated
  public FlowDelivery() {}

  private FlowDelivery(String id) {
    this.id = id;
  }

  /**
   * Starts an empty list rather than null, so getAttempts returns exactly these attempts without a
   * query; each goes through addAttempt, so the result is timestamp-sorted whatever order the
   * caller used. Waypoint and fox id stay unset.
   */
  public static FlowDelivery create(
      @Nonnull String id,
      @Nonnull String product,
      @Nonnull Double quantity,
      @Nonnull List<FlowDeliveryAttempt> attempts) {
    FlowDelivery delivery = new FlowDelivery(id).setProduct(product).setQuantity(quantity);
    delivery.attempts = new ArrayList<>();
    Stream.of(attempts)
        .forEach(
            a -> {
              a.setDeliveryId(delivery.getId());
              delivery.addAttempt(a);
            });
    return delivery;
  }

  @Nonnull
  public FlowDelivery copy() {
    // Attempt copies keep their ids and are relinked to the new delivery by create; getAttempts
    // may query the database if this list was never loaded.
    List<FlowDeliveryAttempt> copiedAttempts =
        Stream.of(getAttempts()).map(FlowDeliveryAttempt::copy).collect(CollectorUtils.toList());
    FlowDelivery copied = create(id, product, getQuantity(), copiedAttempts)
        .setFoxId(Optional.ofNullable(getFoxId()));
    copied.waypoint = waypoint;
    return copied;
  }

  @Nonnull
  @Override
  public String getId() {
    return id;
  }

  @Nonnull
  @Override
  public String getProduct() {
    return product;
  }

  @Nonnull
  @Override
  public Double getQuantity() {
    return quantity;
  }

  @Nonnull
  public String getWaypointId() {
    return waypoint;
  }

  @Nullable
  @Override
  public Long getFoxId() {
    return foxId;
  }

  @Nonnull
  @Override
  public List<RouteAssignment> getOrderedAttempts() {
    return ImmutableList.copyOf(getAttempts());
  }

  @Nonnull
  public List<RouteAssignment> getOrderedValidAttempts() {
    return Stream.of(getOrderedAttempts())
        .filter(RouteAssignment::isValid)
        .collect(CollectorUtils.toList());
  }

  @Nullable
  @Override
  public RouteAssignment getLatestAttempt() {
    // Returns null when no attempt is valid; for valid attempts at 1000 ms and 2500 ms it yields
    // the one at 2500 ms.
    return Stream.of(getOrderedValidAttempts())
        .max(
            (a1, a2) ->
                Longs.compare(a1.getTimestamp().getMillis(), a2.getTimestamp().getMillis()))
        .orElse(null);
  }

  @Nullable
  @Override
  public List<OptimizedDeliveryAttempt> getDeliveryAttempts() {
    return ImmutableList.copyOf(getOrderedValidAttempts());
  }

  public FlowDelivery setFoxId(@Nonnull Optional<Long> foxId) {
    this.foxId = foxId.orElse(null);
    return this;
  }

  public FlowDelivery setProduct(@Nonnull String product) {
    this.product = product;
    return this;
  }

  public FlowDelivery setQuantity(@Nonnull Double quantity) {
    this.quantity = quantity;
    return this;
  }

  public FlowDelivery setWaypoint(@Nonnull String waypoint) {
    this.waypoint = waypoint;
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof FlowDelivery)) return false;
    FlowDelivery that = (FlowDelivery) o;
    // Leaves out the waypoint; hashCode uses the same fields so the two stay consistent.
    return Objects.equal(this.id, that.id)
        && Objects.equal(this.foxId, that.foxId)
        && Objects.equal(this.product, that.product)
        && Objects.equal(this.quantity, that.quantity)
        && Objects.equal(this.attempts, that.attempts);
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(id, foxId, product, quantity, attempts);
  }

  /**
   * With no list yet a new one is started, so later getAttempts calls return only attempts added
   * in memory instead of querying stored rows.
   */
  public void addAttempt(FlowDeliveryAttempt attempt) {
    if (attempts == null) {
      attempts = new ArrayList<>();
    }
    attempts.add(attempt);
    // Re-sorts after every insert; Collections.sort is stable, so attempts with equal timestamps
    // keep their insertion order.
    Collections.sort(attempts, (a1, a2) -> a1.getTimestamp().compareTo(a2.getTimestamp()));
    attempt.setDeliveryId(getId());
  }

  /**
   * With A at t=1 and B at t=2 both valid and C at t=3 already invalid, the valid list is [A, B],
   * so B is cleared; a second call clears A, and a third does nothing.
   */
  public FlowDelivery invalidateLastValidAttempt() {
    List<RouteAssignment> orderedAttempts = getOrderedValidAttempts();
    if (!orderedAttempts.isEmpty()) {
      RouteAssignment lastAttempt = orderedAttempts.get(orderedAttempts.size() - 1);
      // The field is already filled here because getOrderedValidAttempts went through getAttempts;
      // the match is by id on the stored attempt.
      Stream.of(attempts)
          .filter(a -> a.getId().equals(lastAttempt.getId()))
          .findFirst()
          .ifPresent(a -> a.setValid(false));
    }
    return this;
  }
}

/*
 * Wraps a delivery and its attempts in a fixed value object. from rebuilds every attempt as a
 * DeliveryAttemptModel and keeps that list in place of the source's own. A missing attempt list
 * becomes an empty one, so getDeliveryAttempts on a built model never returns null, despite its
 * @Nullable mark. getLatestAttempt scans the stored attempts on every call and picks the one with
 * the greatest timestamp.
 */
package io.foxtrot.android.sdk.internal;

import static io.foxtrot.android.sdk.internal.StreamCollectors.toList;

import io.foxtrot.common.core.models.route.OptimizedDelivery;
import io.foxtrot.common.core.models.route.OptimizedDeliveryAttempt;
import io.foxtrot.deps.annimon.stream.Stream;
import io.foxtrot.deps.google.guava.primitives.Longs;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class DeliveryModel implements OptimizedDelivery {

    private final String deliveryId;
    private final String productName;
    private final Double quantity;
    /**
     * Only ever holds DeliveryAttemptModel elements, because the constructor accepts only that
     * list type; the wildcard lets the same list be handed out as a list of the interface.
     */
    private final List<? extends OptimizedDeliveryAttempt> deliveryAttempts;

    private DeliveryModel(final String deliveryId,
                          final String productName,
                          final Double quantity,
                          final List<DeliveryAttemptModel> deliveryAttempts) {
        this.deliveryId = deliveryId;
        this.productName = productName;
        this.quantity = quantity;
        this.deliveryAttempts = deliveryAttempts;
    }

    public static DeliveryModel from(final OptimizedDelivery delivery) {
        // A null list from the source is replaced by an empty one, so the stream below and
        // getLatestAttempt never see null.
        List<? extends OptimizedDeliveryAttempt> deliveryAttempts = delivery.getDeliveryAttempts() != null
                ? delivery.getDeliveryAttempts()
                : Collections.emptyList();

        final List<DeliveryAttemptModel> deliveryAttemptModels = Stream.of(deliveryAttempts)
                .map(DeliveryAttemptModel::from)
                .collect(toList());

        return new DeliveryModel(
                delivery.getId(),
                delivery.getProduct(),
                delivery.getQuantity(),
                deliveryAttemptModels
        );
    }

    @Nonnull
    @Override
    public String getId() {
        return deliveryId;
    }

    @Nonnull
    @Override
    public String getProduct() {
        return productName;
    }

    @Nonnull
    @Override
    public Double getQuantity() {
        return quantity;
    }

    @Nullable
    @Override
    public List<OptimizedDeliveryAttempt> getDeliveryAttempts() {
        // Unchecked cast of the stored list; callers receive that same list object.
        return (List<OptimizedDeliveryAttempt>) deliveryAttempts;
    }

    @Nullable
    @Override
    public OptimizedDeliveryAttempt getLatestAttempt() {
        // Returns null when there are no attempts. Otherwise it compares epoch milliseconds: given
        // attempts at 1000 ms and 2500 ms, the 2500 ms attempt is returned.
        return Stream.of(deliveryAttempts)
                .max(DeliveryModel::compareByTimestamp)
                .orElse(null);
    }

    private static int compareByTimestamp(OptimizedDeliveryAttempt attempt1, OptimizedDeliveryAttempt attempt2) {
        // Every attempt needs a timestamp, since getMillis is called on both. Longs.compare gives
        // a negative, zero or positive result without subtracting the two longs, so large values
        // cannot overflow.
        return Longs.compare(attempt1.getTimestamp().getMillis(), attempt2.getTimestamp().getMillis());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DeliveryModel that = (DeliveryModel) o;
        // The attempt lists are compared element by element, in order, using
        // DeliveryAttemptModel.equals; the same attempts in a different order make two deliveries
        // unequal.
        return Objects.equals(deliveryId, that.deliveryId) &&
                Objects.equals(productName, that.productName) &&
                Objects.equals(quantity, that.quantity) &&
                Objects.equals(deliveryAttempts, that.deliveryAttempts);
    }

    @Override
    public int hashCode() {
        return Objects.hash(deliveryId, productName, quantity, deliveryAttempts);
    }
}

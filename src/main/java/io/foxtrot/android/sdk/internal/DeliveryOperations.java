/*
 * Declares route and delivery commands that act for an Account and each return a
 * ListenableFuture<Void>. Apart from the three route commands, they come in pairs: one form takes
 * a single waypoint id with one value, the other takes many ids as a map or set.
 */
package io.foxtrot.android.sdk.internal;

import io.foxtrot.common.core.models.Account;
import io.foxtrot.common.core.models.route.DeliveryAttempt;
import io.foxtrot.common.core.models.route.DeliveryReattempt;
import io.foxtrot.common.core.models.route.DeliveryVisitLater;
import io.foxtrot.deps.google.guava.util.concurrent.ListenableFuture;

import java.util.Map;
import java.util.Set;

public interface DeliveryOperations {

    ListenableFuture<Void> startRoute(Account context, String routeId);

    ListenableFuture<Void> finishRoute(Account context, String routeId);

    ListenableFuture<Void> deleteRoute(Account context, String routeId);

    ListenableFuture<Void> addDeliveryAttempt(Account context, String waypointId, DeliveryAttempt deliveryAttempt);

    /**
     * Each map key carries its own value, so different keys can receive different attempts, unlike
     * the waypoint form, which takes one value.
     */
    ListenableFuture<Void> addDeliveryAttempts(Account context, Map<String, DeliveryAttempt> deliveryAttempts);

    ListenableFuture<Void> markDeliveriesToVisitLater(Account context, Map<String, DeliveryVisitLater> deliveryVisitLaters);

    ListenableFuture<Void> markDeliveryToVisitLater(Account context, String waypointId, DeliveryVisitLater deliveryVisitLater);

    ListenableFuture<Void> authorizeReattempts(Account context, Map<String, DeliveryReattempt> deliveryReattempts);

    ListenableFuture<Void> authorizeReattempt(Account context, String waypointId, DeliveryReattempt deliveryReattempt);

    ListenableFuture<Void> undoDeliveryAttempts(Account context, Set<String> deliveryIds);

    ListenableFuture<Void> undoDeliveryAttempt(Account context, String waypointId);
}

/*
 * Carries out route and delivery commands in the background. Each public method submits work to
 * the MainExecutor, where it runs inside routeStore transactions that update the local
 * DeliveryStore and the DeliveryBackend, then refreshes routeState. The resulting future passes
 * through errorHandler.handleFuture with notifyCallback false. Before anything is submitted,
 * waypoint commands expand the waypoint into its delivery ids and batch commands check that every
 * id exists, both on the caller's thread. A NotFoundException from those checks only adds a
 * warning and returns an already completed null future. Attempt, visit-later and reattempt
 * commands share applyRouteUpdates, which turns the inputs into RouteAssignment objects before a
 * command-specific consumer saves them.
 */
package io.foxtrot.android.sdk.internal;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;

import io.foxtrot.android.sdk.models.route.FlowDelivery;
import io.foxtrot.android.sdk.models.route.FlowDeliveryMapper;
import io.foxtrot.android.sdk.state.FoxtrotRoutingWarning;
import io.foxtrot.android.sdk.state.SdkState;
import io.foxtrot.android.sdk.state.StateHolder;
import io.foxtrot.android.sdk.state.WarningState;
import io.foxtrot.common.core.models.Account;
import io.foxtrot.common.core.models.LocationRecord;
import io.foxtrot.common.core.models.Location;
import io.foxtrot.common.core.models.route.AbstractDeliveryAttempt;
import io.foxtrot.common.core.models.route.DeliveryAttempt;
import io.foxtrot.common.core.models.route.DeliveryReattempt;
import io.foxtrot.common.core.models.route.DeliveryVisitLater;
import io.foxtrot.common.core.models.route.RouteAssignment;
import io.foxtrot.deps.annimon.stream.Optional;
import io.foxtrot.deps.annimon.stream.Stream;
import io.foxtrot.deps.annimon.stream.function.Consumer;
import io.foxtrot.deps.google.guava.base.Joiner;
import io.foxtrot.deps.google.guava.base.Preconditions;
import io.foxtrot.deps.google.guava.collect.ImmutableMap;
import io.foxtrot.deps.google.guava.collect.Maps;
import io.foxtrot.deps.google.guava.util.concurrent.Futures;
import io.foxtrot.deps.google.guava.util.concurrent.ListenableFuture;

import java.util.Map;
import java.util.Set;

import org.joda.time.DateTime;

public class DeliveryOperationsImpl implements DeliveryOperations {

    private final RouteDatabase routeStore;

    private final DeliveryStore deliveryStore;

    private final DeliveryBackend deliveryBackend;

    private final MainExecutor executor;

    /**
     * Receives the BAD_ROUTE_ID, BAD_WAYPOINT_ID and BAD_DELIVERY_ID warnings that stand in for
     * failures on unknown ids.
     */
    private final SdkState warnings;

    private final ErrorHandler errorHandler;

    private final StateHolder routeState;

    /**
     * Only used for currentLocation, which is read once per batch in applyRouteUpdates.
     */
    private final Analytics locationProvider;

    private DeliveryOperationsImpl(RouteDatabase routeStore, DeliveryStore deliveryStore, DeliveryBackend deliveryBackend, MainExecutor executor, SdkState warnings, ErrorHandler errorHandler, StateHolder routeState, Analytics locationProvider) {
        this.routeStore = routeStore;
        this.deliveryStore = deliveryStore;
        this.deliveryBackend = deliveryBackend;
        this.executor = executor;
        this.warnings = warnings;
        this.errorHandler = errorHandler;
        this.routeState = routeState;
        this.locationProvider = locationProvider;
    }

    public static DeliveryOperationsImpl create(RouteDatabase routeStore, DeliveryStore deliveryStore, DeliveryBackend deliveryBackend, MainExecutor executor, SdkState warnings, ErrorHandler errorHandler, StateHolder routeState, Analytics locationProvider) {
        return new DeliveryOperationsImpl(routeStore, deliveryStore, deliveryBackend, executor, warnings, errorHandler, routeState, locationProvider);
    }

    @Override
    public ListenableFuture<Void> finishRoute(Account account, String routeId) {

        // NotFoundException is caught before the generic handler. An unknown route id therefore
        // ends as a BAD_ROUTE_ID warning and a future completing with null, while any other
        // failure goes on to errorHandler.handleFuture.
        ListenableFuture<Void> onRouteFinished = executor.submit(() -> finishRouteSync(routeId, account));
        ListenableFuture<Void> withErrorHandler = executor.catching(onRouteFinished, NotFoundException.class,
                notFound -> warnFinishRouteFailed(routeId, notFound));
        return errorHandler.handleFuture(withErrorHandler, executor, false);
    }

    private Void finishRouteSync(String routeId, Account account) throws Exception {

        routeStore.transaction(databaseDefinition -> finishRouteInTransaction(routeId, account, databaseDefinition));
        Void initialName = null;
        // The refresh runs after the transaction call has returned, so it reads state that already
        // includes the deletion and the finish marks.
        routeState.refresh();

        return initialName;
    }

    private void finishRouteInTransaction(String routeId, Account account, DatabaseDefinition databaseDefinition) {

        // Deletes the route's local deliveries and records both the finished flag and a finish
        // time from Clock.now(), all within one transaction.
        deliveryStore.deleteRouteDeliveries(routeId);
        deliveryBackend.markRouteFinished(account, routeId);
        deliveryBackend.markRouteFinishedAt(account, routeId, Clock.now());
    }

    private Void warnFinishRouteFailed(String routeId, NotFoundException notFound) {

        // The warning details map the public method name to the offending id, e.g. finishRoute()
        // to r42.
        warnings.addWarning(new FoxtrotRoutingWarning(WarningState.BAD_ROUTE_ID, ImmutableMap.of("finishRoute()", routeId)));
        return null;
    }

    @Override
    public ListenableFuture<Void> deleteRoute(Account account, String routeId) {

        ListenableFuture<Void> onRouteDeleted = executor.submit(() -> deleteRouteSync(routeId, account));
        ListenableFuture<Void> withErrorHandler = executor.catching(onRouteDeleted, NotFoundException.class,
                notFound -> warnDeleteRouteFailed(routeId, notFound));
        return errorHandler.handleFuture(withErrorHandler, executor, false);
    }

    private Void deleteRouteSync(String routeId, Account account) throws Exception {

        // Same shape as finishRouteSync, but the backend deletes the route instead of marking it
        // finished.
        routeStore.transaction(databaseDefinition -> deleteRouteInTransaction(routeId, account, databaseDefinition));
        Void initialTime = null;
        routeState.refresh();

        return initialTime;
    }

    private void deleteRouteInTransaction(String routeId, Account account, DatabaseDefinition databaseDefinition) {

        deliveryStore.deleteRouteDeliveries(routeId);
        deliveryBackend.deleteRoute(account, routeId);
    }

    private Void warnDeleteRouteFailed(String routeId, NotFoundException notFound) {

        warnings.addWarning(new FoxtrotRoutingWarning(WarningState.BAD_ROUTE_ID, ImmutableMap.of("deleteRoute()", routeId)));
        return null;
    }

    @Override
    public ListenableFuture<Void> addDeliveryAttempt(Account account, String waypointId, DeliveryAttempt deliveryAttempt) {
        try {
            // Maps.toMap pairs every delivery of the waypoint with the same attempt object; a
            // waypoint with deliveries d1 and d2 gives {d1: attempt, d2: attempt}.
            // getWaypointDeliveries runs on the caller's thread, so an unknown waypoint throws
            // here before any work is submitted.
            return addDeliveryAttemptsAsync(account,
                    Maps.toMap(deliveryStore.getWaypointDeliveries(waypointId), deliveryId -> keepAttempt(deliveryAttempt, deliveryId)));
        } catch (NotFoundException notFound) {
            warnings.addWarning(new FoxtrotRoutingWarning(WarningState.BAD_WAYPOINT_ID, ImmutableMap.of("addDeliveryAttempt()", waypointId)));
        }
        // Reached only after a warning has been added. The caller gets a successful null future,
        // so an unknown waypoint does not show up as a failed future.
        return Futures.<Void>immediateFuture(null);
    }

    @Override
    public ListenableFuture<Void> addDeliveryAttempts(Account context, Map<String, DeliveryAttempt> deliveryAttempts) {
        try {
            return addDeliveryAttemptsAsync(context, checkDeliveriesExist(deliveryAttempts));
        } catch (NotFoundException notFound) {
            // The warning lists every requested id joined by commas, e.g. d1,d2,d3, not just the
            // missing ones.
            warnings.addWarning(new FoxtrotRoutingWarning(WarningState.BAD_DELIVERY_ID, ImmutableMap.of("addDeliveryAttemptForDeliveries()", Joiner.on(",").join(deliveryAttempts.keySet()))));
        }
        return Futures.<Void>immediateFuture(null);
    }

    private ListenableFuture<Void> addDeliveryAttemptsAsync(Account account, Map<String, DeliveryAttempt> deliveryAttempts) {

        ListenableFuture<Void> onDeliveryAttemptsAdded = executor.submit(() -> addDeliveryAttemptsSync(deliveryAttempts, account));
        // Any failure in the background work goes to errorHandler with notifyCallback false.
        return errorHandler.handleFuture(onDeliveryAttemptsAdded, executor, false);
    }

    private Void addDeliveryAttemptsSync(Map deliveryAttempts, Account account) throws Exception {

        // The consumer receives the RouteAssignment map built from the attempts and passes it
        // straight to the backend inside the same outer transaction.
        applyRouteUpdates(deliveryAttempts, (optimizedRoutes) -> persistDeliveryAttempts(account, optimizedRoutes));
        Void initialExecutionStart = null;
        routeState.refresh();

        return initialExecutionStart;
    }

    private void persistDeliveryAttempts(Account account, Map updatedRouteMap) {

        deliveryBackend.saveAttempts(account, updatedRouteMap);
    }

    private <T> Map<String, T> checkDeliveriesExist(Map<String, T> map) throws NotFoundException {

        // Every key is looked up so that getDeliveries can throw NotFoundException for a missing
        // id. The lookup result is discarded and the input map is returned unchanged.
        Set<String> ids = Stream.of(map).map(Map.Entry::getKey).collect(StreamCollectors.toSet());
        deliveryStore.getDeliveries(ids);
        return map;
    }

    @Override
    public ListenableFuture<Void> markDeliveryToVisitLater(Account account, String waypointId, DeliveryVisitLater deliveryVisitLater) {
        try {
            return markVisitLaterAsync(account,
                    Maps.toMap(deliveryStore.getWaypointDeliveries(waypointId), deliveryId -> keepVisitLater(deliveryVisitLater, deliveryId)));
        } catch (NotFoundException notFound) {
            warnings.addWarning(new FoxtrotRoutingWarning(WarningState.BAD_WAYPOINT_ID, ImmutableMap.of("markDeliveryToVisitLater()", waypointId)));
        }
        return Futures.<Void>immediateFuture(null);
    }

    private ListenableFuture<Void> markVisitLaterAsync(Account account, Map<String, DeliveryVisitLater> deliveryVisitLaters) {

        ListenableFuture<Void> onMarkedToVisitLater = executor.submit(() -> markVisitLaterSync(deliveryVisitLaters, account));
        return errorHandler.handleFuture(onMarkedToVisitLater, executor, false);
    }

    private Void markVisitLaterSync(Map deliveryVisitLaters, Account account) throws Exception {

        // Unlike attempts, the backend receives RouteEntries built per delivery, because each
        // assignment must be paired with the visit-later operating hours.
        applyRouteUpdates(deliveryVisitLaters, optimizedRoutes -> markVisitLaterInTransaction(deliveryVisitLaters, account, optimizedRoutes));
        Void initialName = null;
        routeState.refresh();

        return initialName;
    }

    private void markVisitLaterInTransaction(Map deliveryVisitLaters, Account account, Map<String, RouteAssignment> optimizedRoutes) {

        // Each delivery id in optimizedRoutes is looked up in deliveryVisitLaters, so every key
        // that buildRouteMap produces must also be a key of the input map.
        Map<String, RouteEntries.Entry> visitLaterRoutes = MapUtils.transform(optimizedRoutes, (deliveryId, optimizedRoute) ->
                toVisitLaterEntry(deliveryVisitLaters, deliveryId, optimizedRoute));
        deliveryBackend.saveVisitLater(account, visitLaterRoutes);
    }

    private static RouteEntries.Entry toVisitLaterEntry(Map deliveryVisitLaters,
                                                        String deliveryId,
                                                        RouteAssignment optimizedRoute) {
        // Operating hours are read from the original DeliveryVisitLater. This is needed because
        // buildRouteMap rebuilds inputs as plain DeliveryAttempt objects holding only notes,
        // delivery code, status and route version. Null hours become an empty Optional.
        return RouteEntries.Entry.of(
                deliveryId,
                FlowDeliveryMapper.toFlowDelivery(
                        optimizedRoute,
                        Optional.ofNullable(((DeliveryVisitLater) deliveryVisitLaters.get(deliveryId)).getOperatingHours())));
    }

    @Override
    public ListenableFuture<Void> markDeliveriesToVisitLater(Account context, Map<String, DeliveryVisitLater> deliveryVisitLaters) {
        try {
            return markVisitLaterAsync(context, checkDeliveriesExist(deliveryVisitLaters));
        } catch (NotFoundException notFound) {
            warnings.addWarning(new FoxtrotRoutingWarning(WarningState.BAD_DELIVERY_ID, ImmutableMap.of("markDeliveriesToVisitLaterForDeliveries()", Joiner.on(",").join(deliveryVisitLaters.keySet()))));
        }
        return Futures.<Void>immediateFuture(null);
    }

    // Re-attempt API methods

    @Override
    public ListenableFuture<Void> authorizeReattempt(Account account, String waypointId, DeliveryReattempt deliveryReattempt) {
        // Same expansion as addDeliveryAttempt: every delivery of the waypoint gets the same
        // reattempt object.
        try {
            return authorizeReattemptsAsync(account,
                    Maps.toMap(deliveryStore.getWaypointDeliveries(waypointId), deliveryId -> keepReattempt(deliveryReattempt, deliveryId)));
        } catch (NotFoundException notFound) {
            warnings.addWarning(new FoxtrotRoutingWarning(WarningState.BAD_WAYPOINT_ID, ImmutableMap.of("authorizeReattempt()", waypointId)));
        }
        return Futures.<Void>immediateFuture(null);
    }

    private ListenableFuture<Void> authorizeReattemptsAsync(Account account, Map<String, DeliveryReattempt> deliveryReattempts) {

        ListenableFuture<Void> onReattemptsAuthorized = executor.submit(() -> authorizeReattemptsSync(deliveryReattempts, account));
        return errorHandler.handleFuture(onReattemptsAuthorized, executor, false);
    }

    private Void authorizeReattemptsSync(Map deliveryReattempts, Account account) throws Exception {

        applyRouteUpdates(deliveryReattempts, optimizedRoute -> authorizeReattemptsInTransaction(deliveryReattempts, account, optimizedRoute));
        Void initialExecutionStart = null;
        routeState.refresh();

        return initialExecutionStart;
    }

    private void authorizeReattemptsInTransaction(Map deliveryReattempts, Account account, Map<String, RouteAssignment> optimizedRoutes) {

        // Mirrors the visit-later path, but entries carry the reattempt operating hours and are
        // saved with saveReattempts.
        Map<String, RouteEntries.Entry> deliveryRoutes = MapUtils.transform(optimizedRoutes, (deliveryId, optimizedRoute) ->
                toReattemptEntry(deliveryReattempts, deliveryId, optimizedRoute));
        deliveryBackend.saveReattempts(account, deliveryRoutes);
    }

    private static RouteEntries.Entry toReattemptEntry(Map deliveryReattempts,
                                                       String deliveryId,
                                                       RouteAssignment optimizedRoute) {
        // Same lookup as toVisitLaterEntry, except that the operating hours come from the
        // DeliveryReattempt under that delivery id.
        return RouteEntries.Entry.of(
                deliveryId,
                FlowDeliveryMapper.toFlowDelivery(
                        optimizedRoute,
                        Optional.ofNullable(((DeliveryReattempt) deliveryReattempts.get(deliveryId)).getOperatingHours())));
    }

    @Override
    public ListenableFuture<Void> authorizeReattempts(Account context, Map<String, DeliveryReattempt> deliveryReattempts) {
        try {
            return authorizeReattemptsAsync(context, checkDeliveriesExist(deliveryReattempts));
        } catch (NotFoundException notFound) {
            warnings.addWarning(new FoxtrotRoutingWarning(WarningState.BAD_DELIVERY_ID, ImmutableMap.of("authorizeReattemptsForDeliveries()", Joiner.on(",").join(deliveryReattempts.keySet()))));
        }
        return Futures.<Void>immediateFuture(null);
    }

    @Override
    public ListenableFuture<Void> undoDeliveryAttempt(Account account, String waypointId) {
        try {
            // The waypoint's delivery ids become the set to undo. An unknown waypoint throws here,
            // before anything is submitted.
            return undoDeliveryAttemptsAsync(account, deliveryStore.getWaypointDeliveries(waypointId));
        } catch (NotFoundException notFound) {
            warnings.addWarning(new FoxtrotRoutingWarning(WarningState.BAD_WAYPOINT_ID, ImmutableMap.of("undoDeliveryAttempt()", waypointId)));
        }
        return Futures.<Void>immediateFuture(null);
    }

    @Override
    public ListenableFuture<Void> undoDeliveryAttempts(Account context, Set<String> deliveryIds) {
        try {
            // undoDeliveryAttemptsAsync checks the ids synchronously, so an unknown id throws
            // NotFoundException out of that call and lands in this catch.
            return undoDeliveryAttemptsAsync(context, deliveryIds);
        } catch (NotFoundException notFound) {
            warnings.addWarning(new FoxtrotRoutingWarning(WarningState.BAD_DELIVERY_ID, ImmutableMap.of("undoDeliveryAttemptForDeliveries()", Joiner.on(",").join(deliveryIds))));
        }
        return Futures.<Void>immediateFuture(null);
    }

    private ListenableFuture<Void> undoDeliveryAttemptsAsync(Account account, Set<String> deliveryIds) {

        deliveryStore.getDeliveries(deliveryIds); // will throw if not found
        ListenableFuture<Void> onDeliveryAttemptUndone = executor.submit(() -> undoDeliveryAttemptsSync(deliveryIds, account));
        // The IllegalArgumentException comes from checkHasAttempt when a delivery has no attempt.
        // It is passed to errorHandler.handleError, and the future then completes with null
        // instead of failing.
        ListenableFuture<Void> withErrorHandler = executor.catching(onDeliveryAttemptUndone, IllegalArgumentException.class,
                e -> warnUndoFailed(e));
        return errorHandler.handleFuture(withErrorHandler, executor, false);
    }

    private Void undoDeliveryAttemptsSync(Set<String> deliveryIds, Account account) throws Exception {

        // Validation covers every id before the clearing transaction starts. If even one delivery
        // in the set has no attempt, nothing is cleared locally or removed at the backend.
        validateUndoable(deliveryIds);
        routeStore.transaction(databaseDefinition -> undoDeliveryAttemptsInTransaction(deliveryIds, account, databaseDefinition));
        Void initialTime = null;
        routeState.refresh();

        return initialTime;
    }

    private void undoDeliveryAttemptsInTransaction(Set<String> deliveryIds, Account account, DatabaseDefinition databaseDefinition) {

        // Clears attempts locally one delivery at a time, then removes them at the backend for the
        // whole set, all in the same transaction.
        Stream.of(deliveryIds)
                .forEach(deliveryStore::clearAttempts);
        deliveryBackend.removeAttempts(account, deliveryIds);
    }

    private Void warnUndoFailed(IllegalArgumentException e) {

        // Called with notifyCallback false, so the ErrorCallback is not told about undo failures.
        errorHandler.handleError(e, false);
        return null;
    }

    @Override
    public ListenableFuture<Void> startRoute(Account account, String routeId) {

        ListenableFuture<Void> onRouteStarted = executor.submit(() -> startRouteSync(routeId, account));
        ListenableFuture<Void> withErrorHandler = executor.catching(onRouteStarted, NotFoundException.class,
                notFound -> warnStartRouteFailed(routeId, notFound));
        return errorHandler.handleFuture(withErrorHandler, executor, false);
    }

    private Void startRouteSync(String routeId, Account account) throws Exception {

        // Unlike the other commands, the refresh happens inside the transaction and only on a
        // first start, so this method has no refresh of its own.
        routeStore.transaction(databaseDefinition -> startRouteInTransaction(routeId, account, databaseDefinition));
        return null;
    }

    private void startRouteInTransaction(String routeId, Account account, DatabaseDefinition databaseDefinition) {

        // only report and refresh when the route was not started before
        if (deliveryStore.markRouteStarted(routeId)) {
            deliveryBackend.markRouteStartedAt(account, routeId, Clock.now());
            routeState.refresh();
        }
    }

    private Void warnStartRouteFailed(String routeId, NotFoundException notFound) {

        warnings.addWarning(new FoxtrotRoutingWarning(WarningState.BAD_ROUTE_ID, ImmutableMap.of("startRoute()", routeId)));
        return null;
    }

    private <I extends AbstractDeliveryAttempt> void applyRouteUpdates(Map<String, I> attempts, Consumer<Map<String, RouteAssignment>> updateRouteMap) {

        // Time and location are captured once before the transaction. Every delivery in the batch
        // therefore shares the same execution start and the same last known location, which may be
        // empty.
        DateTime executionStart = Clock.now();
        Optional<LocationRecord> lastKnownLocation = locationProvider.currentLocation();

        // buildRouteMap opens a further transactionWithResult inside this transaction, and the
        // consumer then saves the result within the same outer transaction.
        routeStore.transaction(databaseDefinition -> applyRouteUpdatesInTransaction(attempts, executionStart, lastKnownLocation, updateRouteMap, databaseDefinition));
    }

    private void applyRouteUpdatesInTransaction(Map attempts, DateTime executionStart, Optional lastKnownLocation, Consumer updateRouteMap, DatabaseDefinition databaseDefinition) {

        updateRouteMap.accept(buildRouteMap(attempts, executionStart, lastKnownLocation));
    }

    private void validateUndoable(Set<String> deliveryIds) {

        // checkHasAttempt throws on the first delivery that has no latest attempt, which stops the
        // loop there.
        forEachDelivery(deliveryIds, delivery -> checkHasAttempt(delivery));
    }

    private void forEachDelivery(Set<String> deliveryIds, Consumer<FlowDelivery> consumer) {
        routeStore.transaction(databaseDefinition -> forEachDeliveryInTransaction(deliveryIds, consumer, databaseDefinition));
    }

    private void forEachDeliveryInTransaction(Set deliveryIds, Consumer consumer, DatabaseDefinition databaseDefinition) {
        // getDeliveries fails on an unknown id before the consumer is called for any delivery.
        Stream.of(deliveryStore.getDeliveries(deliveryIds).values())
                .forEach(consumer::accept);
    }

    private static void checkHasAttempt(FlowDelivery delivery) {
        // Throws IllegalArgumentException with the delivery id filled into the message, e.g.
        // "Delivery d7 must have an attempt to be undone."
        Preconditions.checkArgument(
                Optional.ofNullable(delivery.getLatestAttempt()).isPresent(),
                "Delivery %s must have an attempt to be undone.",
                delivery.getId());
    }

    private <T extends AbstractDeliveryAttempt> Map<String, RouteAssignment> buildRouteMap(Map<String, T> attempts,
                                                                                     DateTime executionStart,
                                                                                     Optional<LocationRecord> lastKnownLocation) {

        // Every input, whether an attempt, a visit-later or a reattempt, is rebuilt as a
        // DeliveryAttempt under the same delivery id. Only notes, delivery code, status and
        // optimized route version are copied.
        Map<String, DeliveryAttempt> updatedAttemptMap = Stream.of(attempts)
                .collect(StreamCollectors.toMap(DeliveryOperationsImpl::entryKey, DeliveryOperationsImpl::toDeliveryAttempt));

        return routeStore.transactionWithResult(databaseDefinition ->
                buildRouteMapInTransaction(updatedAttemptMap, executionStart, lastKnownLocation, databaseDefinition));
    }

    private Map buildRouteMapInTransaction(Map updatedAttemptMap,
                                           DateTime executionStart,
                                           Optional lastKnownLocation,
                                           DatabaseDefinition databaseDefinition) {
        // A present location is converted from LocationRecord to Location; an empty Optional stays
        // empty.
        return deliveryStore.toRouteAssignments(
                updatedAttemptMap,
                executionStart,
                lastKnownLocation.map((io.foxtrot.deps.annimon.stream.function.Function<LocationRecord, Location>) LocationRecord::toLocation));
    }

    private static String entryKey(Map.Entry entry) {
        return (String) entry.getKey();
    }

    private static DeliveryAttempt toDeliveryAttempt(Map.Entry entry) {
        return DeliveryAttempt.builder()
                .setNotes(((AbstractDeliveryAttempt) entry.getValue()).getNotes())
                .setDeliveryCode(((AbstractDeliveryAttempt) entry.getValue()).getDeliveryCode())
                .setStatus(((AbstractDeliveryAttempt) entry.getValue()).getStatus())
                .setRouteVersion(((AbstractDeliveryAttempt) entry.getValue()).getOptimizedRouteVersion())
                .build();
    }

    /**
     * The delivery id is ignored, so Maps.toMap gives every delivery of a waypoint the same
     * attempt object.
     */
    private static DeliveryAttempt keepAttempt(DeliveryAttempt deliveryAttempt, String unused) {
        return deliveryAttempt;
    }

    private static DeliveryReattempt keepReattempt(DeliveryReattempt deliveryReattempt, String unused) {
        return deliveryReattempt;
    }

    private static DeliveryVisitLater keepVisitLater(DeliveryVisitLater deliveryVisitLater, String unused) {
        return deliveryVisitLater;
    }

}

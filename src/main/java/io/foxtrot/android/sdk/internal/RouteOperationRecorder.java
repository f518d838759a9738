/*
 * Implements DeliveryBackend by turning each recorded action into RouteOperation objects from the
 * OperationFactory and enqueuing them on the Router. Apart from recordRouteMutation and
 * recordRouteTransfer, each public method builds and enqueues inside a RouteDatabase transaction,
 * then requests a sync and refreshes the StateStore, in that order. Batch methods first group
 * their keys by the fox id that DeliveryStore reports for each key, then look up the deliveries of
 * each group to build DeliveryId keys, and enqueue one operation per group. Route-level methods
 * look up the FlowRoute by key: start and end throw NotFoundException when it is missing, while
 * deleteRoute and removeRoute skip sync and refresh.
 */
package io.foxtrot.android.sdk.internal;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;

import io.foxtrot.android.sdk.device.metrics.DeviceMetric;
import io.foxtrot.android.sdk.models.route.FlowDelivery;
import io.foxtrot.android.sdk.models.route.FlowRoute;
import io.foxtrot.android.sdk.models.route.TemporalRouteMeta;
import io.foxtrot.android.sdk.operations.models.RouteOperation;
import io.foxtrot.android.sdk.route.snapshot.RouteSnapshot;
import io.foxtrot.android.sdk.state.StateStore;
import io.foxtrot.common.core.models.Account;
import io.foxtrot.common.core.models.DeliveryId;
import io.foxtrot.common.core.models.route.RouteAssignment;
import io.foxtrot.common.core.models.route.RouteAttempt;
import io.foxtrot.common.core.models.route.RouteModel;
import io.foxtrot.deps.annimon.stream.Optional;
import io.foxtrot.deps.annimon.stream.Stream;
import io.foxtrot.deps.google.guava.collect.ImmutableSet;
import io.foxtrot.deps.google.guava.collect.ImmutableTable;
import io.foxtrot.deps.google.guava.collect.Multimap;
import io.foxtrot.deps.google.guava.collect.Multimaps;
import io.foxtrot.deps.google.guava.collect.Table;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.joda.time.DateTime;

public class RouteOperationRecorder implements DeliveryBackend {

    /**
     * Wraps each record step in a database transaction; callInTransaction also hands back the
     * step's result.
     */
    private final RouteDatabase transactions;
    /**
     * Receives every operation built here; enqueue is the only call this class makes on it.
     */
    private final Router operationQueue;
    private final OperationFactory operationFactory;
    /**
     * Only read here: it supplies route lookups, delivery lookups and key-to-fox-id maps used to
     * build DeliveryId keys.
     */
    private final DeliveryStore routeStore;
    /**
     * Asked for a sync after every record call that enqueued something.
     */
    private final SyncScheduler syncScheduler;
    private final StateStore stateStore;

    private RouteOperationRecorder(RouteDatabase transactions, Router operationQueue, OperationFactory operationFactory,
                                 DeliveryStore routeStore, SyncScheduler syncScheduler, StateStore stateStore) {
        this.transactions = transactions;
        this.operationQueue = operationQueue;
        this.operationFactory = operationFactory;
        this.routeStore = routeStore;
        this.syncScheduler = syncScheduler;
        this.stateStore = stateStore;
    }

    /**
     * The constructor is private, so this factory is the only way to get an instance, and callers
     * receive it typed as the DeliveryBackend interface.
     */
    public static DeliveryBackend create(RouteDatabase transactions, Router operationQueue,
                                            OperationFactory operationFactory, DeliveryStore routeStore,
                                            SyncScheduler syncScheduler, StateStore stateStore) {
        return new RouteOperationRecorder(transactions, operationQueue, operationFactory, routeStore, syncScheduler, stateStore);
    }

    @Override
    public void recordRouteMutation(Account account, RouteModel model) {
        RouteOperation operation = operationFactory.createRouteMutationOperation(account, model);
        operationQueue.enqueue(operation);

        syncScheduler.requestSync();
        stateStore.refresh();
    }

    @Override
    public void recordRouteTransfer(Account account, String keyA, String keyB) {
        RouteOperation operation = operationFactory.createRouteTransferOperation(account, keyA, keyB);
        operationQueue.enqueue(operation);

        syncScheduler.requestSync();
        stateStore.refresh();
    }

    @Override
    public void deleteRoute(Account account, String routeKey) {
        if (tryDeleteRoute(account, routeKey)) {
            syncScheduler.requestSync();
            stateStore.refresh();
        }
    }

    @Override
    public void recordRouteStart(Account account, String routeKey, DateTime at) {

        transactions.runInTransaction(database -> this.startRouteAt(routeKey, account, at, database));
        syncScheduler.requestSync();
        stateStore.refresh();


    }

    /**
     * Builds the DeliveryId from the key plus the stored route's fox id, where a null id becomes
     * an empty Optional, and enqueues a timed removal operation carrying the start time.
     */
    private void startRouteAt(String routeKey, Account account, DateTime at, DatabaseDefinition db) {
        FlowRoute route = routeStore.findRoute(routeKey).orElseThrow(NotFoundException::new);
        DeliveryId key = DeliveryId.of(routeKey, Optional.ofNullable(route.getFoxId()));

        RouteOperation operation = operationFactory.createTimedRemovalOperation(account, key, at);
        operationQueue.enqueue(operation);

    }

    private boolean tryDeleteRoute(Account account, String routeKey) {
        // The Boolean from applyRouteByName comes back through the transaction and tells
        // deleteRoute whether anything was enqueued.
        return transactions.callInTransaction(database -> this.applyRouteByName(routeKey, account, database));
    }

    // Unknown route keys record nothing and yield false.
    private Boolean applyRouteByName(String routeKey, Account account, DatabaseDefinition db) {
        return routeStore.findRoute(routeKey).map(route -> applyRoute(routeKey, account, route)).orElse(false);
    }

    /**
     * Returns true once the operation is enqueued; the false result comes only from the
     * missing-route branch in applyRouteByName.
     */
    private Boolean applyRoute(String routeKey, Account account, FlowRoute route) {
        DeliveryId key = DeliveryId.of(routeKey, Optional.ofNullable(route.getFoxId()));
        RouteOperation operation = operationFactory.createRouteKeyOperation(account, key);
        operationQueue.enqueue(operation);
        return true;
    }

    @Override
    public void recordRouteBatch(Account account, Map<String, RouteAssignment> update) {

        // All groups are enqueued in one transaction. For example, keys a and b with fox id F1 and
        // key c with F2 give two assignment operations, one for F1 with a and b and one for F2
        // with c.
        transactions.runInTransaction(database -> this.recordRouteGroups(update, account, database));

        syncScheduler.requestSync();
        stateStore.refresh();
    }


    private void recordRouteGroups(Map update, Account account, DatabaseDefinition db) {

        Table<String, String, RouteAssignment> index = indexByFoxId(update);

        // Each table row is one fox-id group, so an empty update yields no rows and enqueues
        // nothing.
        Stream.of(index.rowKeySet()).forEach(key -> RouteOperationRecorder.this.recordRouteGroup(account, index, key));
    }

    private void recordRouteGroup(Account account, Table<String,String,RouteAssignment> index, String group) {
        // The row holds the original update entries whose key maps to this fox id, keyed by the
        // entry key.
        Map<String, RouteAssignment> updates = index.row(group);
        buildRouteAssignmentPlan(account, group, updates);
    }

    @Override
    public void recordRouteRemovals(Account account, Map<String, RouteAttempt> assign) {

        // Follows the same grouping as recordRouteBatch but enqueues a removal-group operation per
        // fox id.
        transactions.runInTransaction(database -> this.recordRouteRemovalGroups(assign, account, database));

        syncScheduler.requestSync();
        stateStore.refresh();
    }


    private void recordRouteRemovalGroups(Map assign, Account account, DatabaseDefinition db) {

        Table<String, String, RouteAttempt> index = indexByFoxId(assign);

        Stream.of(index.rowKeySet()).forEach(key -> RouteOperationRecorder.this.recordRouteRemovalGroup(account, index, key));
    }

    private void recordRouteRemovalGroup(Account account, Table<String,String,RouteAttempt> index, String group) {
        Map<String, RouteAttempt> updates = index.row(group);
        buildRouteRemovalPlan(account, group, updates);
    }

    private void buildRouteRemovalPlan(Account account, String foxId, Map<String, RouteAttempt> attempts) {

        // One batched lookup fetches every delivery in the group; toRouteKey reads the fox id of
        // each result, so every attempt key needs a match here.
        Map<String, FlowDelivery> deliveryByKey = routeStore.findDeliveries(attempts.keySet());

        // Each string key is rewritten as a DeliveryId pairing the key with its own delivery's fox
        // id.
        Map<DeliveryId, RouteAttempt> keyedUpdates = MapUtils.mapKeys(attempts, key -> toRouteKey(deliveryByKey, key));

        RouteOperation operation = operationFactory.createRouteRemovalGroupOperation(account, foxId, keyedUpdates);
        operationQueue.enqueue(operation);
    }

    /**
     * Pairs key p with the fox id of its delivery; a null fox id becomes an empty Optional.
     */
    private static DeliveryId toRouteKey(Map<String, FlowDelivery> splitRouteIndex, String p) {
        FlowDelivery split = splitRouteIndex.get(p);
        return DeliveryId.of(p, Optional.ofNullable(split.getFoxId()));
    }

    @Override
    public void recordRouteUpdates(Account account, Map<String, RouteAttempt> updates) {

        // Follows the same grouping as recordRouteBatch but enqueues an update operation per fox
        // id.
        transactions.runInTransaction(database -> this.recordRouteUpdateGroups(updates, account, database));
        syncScheduler.requestSync();
        stateStore.refresh();
    }


    private void recordRouteUpdateGroups(Map updates, Account account, DatabaseDefinition db) {

        Table<String, String, RouteAttempt> index = indexByFoxId(updates);

        Stream.of(index.rowKeySet()).forEach(key -> RouteOperationRecorder.this.recordRouteUpdateGroup(account, index, key));
    }

    private void recordRouteUpdateGroup(Account account, Table<String,String,RouteAttempt> index, String group) {
        Map<String, RouteAttempt> updates = index.row(group);
        buildRouteUpdatePlan(account, group, updates);
    }

    private void buildRouteUpdatePlan(Account account, String foxId, Map<String, RouteAttempt> attempts) {

        Map<String, FlowDelivery> deliveryByKey = routeStore.findDeliveries(attempts.keySet());

        // Builds keys the same way as the removal plan, then hands the group's fox id and the
        // rekeyed attempts to the update builder.
        Map<DeliveryId, RouteAttempt> keyedUpdates = MapUtils.mapKeys(attempts, key -> toRouteUpdateKey(deliveryByKey, key));

        RouteOperation operation = operationFactory.createRouteUpdateOperation(account, foxId, keyedUpdates);
        operationQueue.enqueue(operation);
    }

    /**
     * Builds keys the same way as toRouteKey, used only by the update plan.
     */
    private static DeliveryId toRouteUpdateKey(Map<String, FlowDelivery> deliveryByKey, String p) {
        FlowDelivery split = deliveryByKey.get(p);
        return DeliveryId.of(p, Optional.ofNullable(split.getFoxId()));
    }

    // Rows are the group keys looked up for each entry, columns the entry keys.
    private <T> Table<String, String, T> indexByFoxId(Map<String, T> update) {

        // A single lookup maps every entry key to its group key. For example, a→F1, b→F1 and c→F2
        // produce rows F1 holding a and b, and F2 holding c.
        Map<String, String> foxIdByKey = routeStore.findRouteKeys(update.keySet());

        ImmutableTable.Builder<String, String, T> table = ImmutableTable.builder();

        // Each map entry becomes one cell: row is its fox id, column its key, value unchanged.
        Stream.of(update).forEach(e -> putTableEntry(foxIdByKey, table, e));

        return table.build();
    }

    private static <T> void putTableEntry(Map<String, String> foxIdByKey, ImmutableTable.Builder<String, String, T> table, Map.Entry<String, T> e) {
        String key = e.getKey();
        T value = e.getValue();

        String foxId = foxIdByKey.get(key);

        // Guava's table builder throws on a null row key, so every entry key must have a fox id in
        // foxIdByKey. Duplicate cells cannot occur because the map's keys are unique.
        table.put(foxId, key, value);
    }

    /**
     * Has the same shape as the removal and update plans, but produces an assignment operation for
     * the group.
     */
    private void buildRouteAssignmentPlan(Account account, String foxId, Map<String, RouteAssignment> attempts) {

        Map<String, FlowDelivery> deliveryByKey = routeStore.findDeliveries(attempts.keySet());

        Map<DeliveryId, RouteAssignment> keyedUpdates = MapUtils.mapKeys(attempts, key -> toRouteAssignmentKey(deliveryByKey, key));

        RouteOperation operation = operationFactory.createRouteAssignmentOperation(account, foxId, keyedUpdates);
        operationQueue.enqueue(operation);
    }

    /**
     * Uses the same DeliveryId construction as toRouteKey, applied to assignment keys.
     */
    private static DeliveryId toRouteAssignmentKey(Map<String, FlowDelivery> deliveryByKey, String p) {
        FlowDelivery split = deliveryByKey.get(p);
        return DeliveryId.of(p, Optional.ofNullable(split.getFoxId()));
    }

    @Override
    public void recordRouteSet(Account account, Set<String> splits) {

        // Groups the bare keys by fox id and enqueues one set operation per group inside one
        // transaction.
        transactions.runInTransaction(database -> this.recordRouteSetGroups(splits, account, database));

        syncScheduler.requestSync();
        stateStore.refresh();
    }

    private void recordRouteSetGroups(Set splits, Account account, DatabaseDefinition db) {
        // The method reference evaluates findRouteKeys once, and Multimaps.index then calls that
        // map's get for each key to pick its group. Guava rejects a null group, so every key needs
        // an entry in the returned map.
        Multimap<String, String> splitsByGroup = Multimaps.index(splits, routeStore.findRouteKeys(splits)::get);

        Stream.of(splitsByGroup.keySet()).forEach(key -> RouteOperationRecorder.this.recordRouteMultimapGroup(account,splitsByGroup,key));
    }

    private void recordRouteMultimapGroup(Account account, Multimap<String,String> splitsByGroup, String group) {
        // Copies the group's keys into an immutable set; since the input was a Set, no key repeats
        // within a group.
        Set<String> updates = ImmutableSet.copyOf(splitsByGroup.get(group));
        recordRouteSetGroup(account, group, updates);
    }

    @Override
    public void recordPositionReport(Account account, DeviceInfo2 deviceInfo) {

        // Builds and enqueues a single position operation with no lookups; the transaction wraps
        // only that enqueue.
        transactions.runInTransaction(database -> this.recordPositionReportOp(account, deviceInfo, database));

        syncScheduler.requestSync();
        stateStore.refresh();
    }

    private void recordPositionReportOp(Account account, DeviceInfo2 deviceInfo, DatabaseDefinition db) {

        RouteOperation operation = operationFactory.createPositionOperation(account, deviceInfo);
        operationQueue.enqueue(operation);

    }

    @Override
    public void recordEvent(Account account, long t, long duration, String code, MessageType type, Map<String, Object> data, int stopNumber, int quantity) {

        // Passes every event argument through unchanged to the factory, including the untyped data
        // map.
        transactions.runInTransaction(database -> this.recordEventOp(account, t, duration, code, type, data, stopNumber, quantity, database));

        syncScheduler.requestSync();
        stateStore.refresh();
    }

    private void recordEventOp(Account account, long t, long duration, String code, MessageType type, Map data, int stopNumber, int quantity, DatabaseDefinition database) {
        RouteOperation operation = operationFactory.createEventOperation(account, t, duration, code, type, data, stopNumber, quantity);
        operationQueue.enqueue(operation);
    }

    @Override
    public void recordMetrics(Account account, Collection<DeviceMetric> metrics) {

        // Sends the whole metrics collection as one operation, not one per metric.
        transactions.runInTransaction(database -> this.recordMetricsOp(account, metrics, database));

        syncScheduler.requestSync();
        stateStore.refresh();
    }

    private void recordMetricsOp(Account account, Collection metrics, DatabaseDefinition database) {
        RouteOperation operation = operationFactory.createMetricsOperation(account, metrics);
        operationQueue.enqueue(operation);
    }

    @Override
    public void recordTemporalRoutes(Account account, List<TemporalRouteMeta> temporalRoutes) {

        transactions.runInTransaction(database -> this.recordTemporalRoutesOp(account, temporalRoutes, database));

        syncScheduler.requestSync();
        stateStore.refresh();
    }

    private void recordTemporalRoutesOp(Account account, List routes, DatabaseDefinition database) {
        RouteOperation operation = operationFactory.createTemporalRoutesOperation(account, routes);
        operationQueue.enqueue(operation);
    }


    @Override
    public void removeRoute(Account account, String routeKey) {
        // Mirrors deleteRoute but enqueues a removal operation; sync and refresh run only when the
        // key was found.
        if (tryRemoveRoute(account, routeKey)) {
            syncScheduler.requestSync();
            stateStore.refresh();
        }
    }

    @Override
    public void recordSnapshot(RouteSnapshot snapshot) {

        // The snapshot needs no Account, unlike every other record method here.
        transactions.runInTransaction(database -> this.recordSnapshotOp(snapshot, database));

        syncScheduler.requestSync();
        stateStore.refresh();
    }

    private void recordSnapshotOp(RouteSnapshot snapshot, DatabaseDefinition database) {
        RouteOperation operation = operationFactory.createSnapshotOperation(snapshot);
        operationQueue.enqueue(operation);
    }

    @Override
    public void recordRouteEnd(Account account, String routeKey, DateTime at) {
        // As in recordRouteStart, an unknown key makes endRouteAt throw NotFoundException;
        // otherwise the end time goes into a timed route operation.
        transactions.runInTransaction(database -> this.endRouteAt(routeKey, account, at, database));
        syncScheduler.requestSync();
        stateStore.refresh();
    }

    private void endRouteAt(String routeKey, Account account, DateTime at, DatabaseDefinition db) {
        FlowRoute route = routeStore.findRoute(routeKey).orElseThrow(NotFoundException::new);
        DeliveryId key = DeliveryId.of(routeKey, Optional.ofNullable(route.getFoxId()));

        RouteOperation operation = operationFactory.createTimedRouteOperation(account, key, at);
        operationQueue.enqueue(operation);
    }

    /**
     * Appends a fixed suffix, so "north" gives "north_aux".
     */
    public static String auxiliaryName(String routeName) {
        return routeName + "_aux";
    }


    private boolean tryRemoveRoute(Account account, String routeKey) {
        // Returns whether applyRouteByKey found the route, which decides whether removeRoute
        // syncs.
        return transactions.callInTransaction(database -> this.applyRouteByKey(routeKey, account, database));
    }

    private Boolean applyRouteByKey(String routeKey, Account account, DatabaseDefinition database) {
        return routeStore.findRoute(routeKey).map(route -> this.applyRouteEntry(routeKey, account, route)).orElse(false);
    }

    /**
     * Always returns true after enqueuing, which lets removeRoute tell a found route from a
     * missing one.
     */
    private Boolean applyRouteEntry(String routeKey, Account account, FlowRoute route) {
        DeliveryId key = DeliveryId.of(routeKey, Optional.ofNullable(route.getFoxId()));
        RouteOperation operation = operationFactory.createRouteRemovalOperation(account, key);
        operationQueue.enqueue(operation);
        return true;
    }

    private void recordRouteSetGroup(Account account, String group, Set<String> updates) {
        // The immutable copy is used only for the delivery lookup; the stream below iterates the
        // original set.
        Set<String> _updates = ImmutableSet.copyOf(updates);

        Map<String, FlowDelivery> splitsIndex = routeStore.findDeliveries(_updates);

        // Each key becomes a DeliveryId with its delivery's fox id, collected into a set, so every
        // key needs a delivery in splitsIndex.
        Set<DeliveryId> splits = Stream.of(updates).map(update -> {
            FlowDelivery delivery = splitsIndex.get(update);
            return DeliveryId.of(update, Optional.ofNullable(delivery.getFoxId()));
        }).collect(CollectorUtils.toSet());

        // Only one operation is built per group, carrying the group key and all of that group's
        // DeliveryIds.
        RouteOperation operation = operationFactory.createRouteSetOperation(account, group, splits);
        operationQueue.enqueue(operation);
    }


}

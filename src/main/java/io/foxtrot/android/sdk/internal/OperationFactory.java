/*
 * Declares the builders that turn account-scoped route, delivery, event, position and metric
 * inputs into RouteOperation values, and RouteOperationRecorder calls one of them for each action
 * it records and enqueues the result. Every method except createSnapshotOperation takes the
 * Account the operation belongs to. The grouped methods take a group key string together with
 * DeliveryId-keyed maps or sets.
 */
package io.foxtrot.android.sdk.internal;

import io.foxtrot.android.sdk.device.metrics.DeviceMetric;
import io.foxtrot.android.sdk.models.route.TemporalRouteMeta;
import io.foxtrot.android.sdk.operations.models.RouteOperation;
import io.foxtrot.android.sdk.route.snapshot.RouteSnapshot;
import io.foxtrot.common.core.models.Account;
import io.foxtrot.common.core.models.DeliveryId;
import io.foxtrot.common.core.models.route.RouteAssignment;
import io.foxtrot.common.core.models.route.RouteAttempt;
import io.foxtrot.common.core.models.route.RouteModel;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.joda.time.DateTime;

public interface OperationFactory {
    RouteOperation createSnapshotOperation(RouteSnapshot snapshot);

    /**
     * The recorder's recordEvent passes its arguments through unchanged, including the data map
     * and the stop number and quantity.
     */
    RouteOperation createEventOperation(Account account, long t, long duration, String code, MessageType type, Map<String, Object> data, int stopNumber, int quantity);

    RouteOperation createPositionOperation(Account account, DeviceInfo2 deviceInfo);

    /**
     * The recorder's deleteRoute calls this, with a DeliveryId built from the route key and the
     * stored route's fox id.
     */
    RouteOperation createRouteKeyOperation(Account account, DeliveryId key);

    /**
     * The recorder's recordRouteEnd calls this, carrying the end time passed to it.
     */
    RouteOperation createTimedRouteOperation(Account account, DeliveryId key, DateTime at);

    RouteOperation createRouteMutationOperation(Account account, RouteModel model);

    RouteOperation createRouteTransferOperation(Account account, String keyA, String keyB);

    RouteOperation createRouteAssignmentOperation(Account account, String foxId, Map<DeliveryId, RouteAssignment> updates);

    RouteOperation createRouteSetOperation(Account account, String groupKey, Set<DeliveryId> updates);

    RouteOperation createMetricsOperation(Account account, Collection<DeviceMetric> metrics);

    RouteOperation createTemporalRoutesOperation(Account account, List<TemporalRouteMeta> routes);

    /**
     * The recorder's removeRoute calls this, with the same DeliveryId construction that
     * deleteRoute uses for createRouteKeyOperation.
     */
    RouteOperation createRouteRemovalOperation(Account account, DeliveryId key);

    /**
     * The recorder's recordRouteStart calls this, carrying the start time passed to it.
     */
    RouteOperation createTimedRemovalOperation(Account account, DeliveryId key, DateTime at);

    RouteOperation createRouteRemovalGroupOperation(Account account, String foxId, Map<DeliveryId, RouteAttempt> keyedUpdates);

    RouteOperation createRouteUpdateOperation(Account account, String foxId, Map<DeliveryId, RouteAttempt> keyedUpdates);
}

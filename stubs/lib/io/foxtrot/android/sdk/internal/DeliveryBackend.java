// Stand-in for the routing SDK's DeliveryBackend (vendor class missing from the first commit).
package io.foxtrot.android.sdk.internal;

import io.foxtrot.android.sdk.device.metrics.DeviceMetric;
import io.foxtrot.android.sdk.models.route.TemporalRouteMeta;
import io.foxtrot.android.sdk.route.snapshot.RouteSnapshot;
import io.foxtrot.common.core.models.Account;
import io.foxtrot.common.core.models.route.RouteAssignment;
import io.foxtrot.common.core.models.route.RouteAttempt;
import io.foxtrot.common.core.models.route.RouteModel;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.joda.time.DateTime;

/** Where route changes are recorded for the cloud. */
public interface DeliveryBackend {
  void recordRouteMutation(Account account, RouteModel model);

  void recordRouteTransfer(Account account, String fromKey, String toKey);

  void deleteRoute(Account account, String routeKey);

  void recordRouteStart(Account account, String routeKey, DateTime at);

  void recordRouteEnd(Account account, String routeKey, DateTime at);

  void recordRouteBatch(Account account, Map<String, RouteAssignment> assignments);

  void recordRouteRemovals(Account account, Map<String, RouteAttempt> attempts);

  void recordRouteUpdates(Account account, Map<String, RouteAttempt> attempts);

  void recordRouteSet(Account account, Set<String> deliveryIds);

  void recordPositionReport(Account account, DeviceInfo2 deviceInfo);

  void recordEvent(Account account, long time, long duration, String code, MessageType type, Map<String, Object> data, int stopNumber, int quantity);

  void recordMetrics(Account account, Collection<DeviceMetric> metrics);

  void recordTemporalRoutes(Account account, List<TemporalRouteMeta> routes);

  void removeRoute(Account account, String routeKey);

  void recordSnapshot(RouteSnapshot snapshot);

  default void markRouteFinished(Account account, String routeKey) {}

  default void markRouteFinishedAt(Account account, String routeKey, DateTime at) { recordRouteEnd(account, routeKey, at); }

  default void markRouteStartedAt(Account account, String routeKey, DateTime at) { recordRouteStart(account, routeKey, at); }

  default void saveAttempts(Account account, Map<String, RouteAssignment> attempts) { recordRouteBatch(account, attempts); }

  default void saveVisitLater(Account account, Map<String, RouteEntries.Entry> entries) {}

  default void saveReattempts(Account account, Map<String, RouteEntries.Entry> entries) {}

  default void removeAttempts(Account account, Set<String> deliveryIds) { recordRouteSet(account, deliveryIds); }
}

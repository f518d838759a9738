// Stand-in for the routing SDK's RouteSnapshot (vendor class missing from the first commit).
package io.foxtrot.android.sdk.route.snapshot;

import io.foxtrot.deps.annimon.stream.Optional;
import java.util.Set;
import org.joda.time.DateTime;

public interface RouteSnapshot {
  String getId();

  String getRouteId();

  DateTime getSnapshotTime();

  Set<String> getRouteOperationsIds();

  Optional<Long> getMinLocationId();

  Optional<Long> getMaxLocationId();

  Optional<Long> getFoxId();

  String getAuthToken();

  Boolean isFlushNotifyQueued();
}

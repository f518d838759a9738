// Stand-in for the routing SDK's SnapshotsFactory (vendor class missing from the first commit).
package io.foxtrot.android.sdk.route.snapshot;

import io.foxtrot.android.sdk.internal.DeliveryBackend;
import io.foxtrot.android.sdk.internal.DeliveryStore;
import io.foxtrot.android.sdk.internal.MainExecutor;
import io.foxtrot.android.sdk.internal.RouteDatabase;
import io.foxtrot.android.sdk.internal.Router;
import io.foxtrot.android.sdk.internal.Snapshots;
import io.foxtrot.android.sdk.internal.SyncScheduler;
import io.foxtrot.android.sdk.internal.Timer2;

public final class SnapshotsFactory {
  private SnapshotsFactory() {}

  public static SnapshotStore create(Snapshots snapshots, MainExecutor executor, Router router, Timer2 timer, SyncScheduler scheduler, DeliveryBackend backend, RouteDatabase database, DeliveryStore store) {
    return new SnapshotStore() {};
  }
}

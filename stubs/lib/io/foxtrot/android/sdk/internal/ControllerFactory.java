// Stand-in for the routing SDK's ControllerFactory (vendor class missing from the first commit).
package io.foxtrot.android.sdk.internal;

import android.content.Context;

public final class ControllerFactory {
  private ControllerFactory() {}

  public static Controller create(ReadinessState readiness, LocationSyncController sync, Queue queue, RouteTracker tracker, Auth auth, io.foxtrot.android.sdk.device.DeviceInfo2 device, io.foxtrot.android.sdk.device.metrics.MetricsRecorder metrics, SessionController session, Context context, Notifier notifier, Bridge bridge, io.foxtrot.android.sdk.state.StateCache cache, io.foxtrot.android.sdk.state.StateHolder holder, Broadcaster broadcaster) {
    return new Controller() {};
  }
}

// Stand-in for the routing SDK's RouteTrackerFactory (vendor class missing from the first commit).
package io.foxtrot.android.sdk.internal;

public final class RouteTrackerFactory {
  private RouteTrackerFactory() {}

  /** The options this part reads from the SDK config: the config itself. */
  public static SdkConfig fromConfig(SdkConfig config) { return config; }

  public static RouteTracker create(SdkConfig options, RouteDatabase database, DeliveryStore store, Router router, Formatter formatter, Storage storage, ErrorHandler errorHandler, MainExecutor executor, SyncScheduler scheduler, io.foxtrot.android.sdk.state.StateHolder holder, io.foxtrot.android.sdk.state.NetworkState network, Logger logger, Snapshots snapshots) {
    return new RouteTracker() {};
  }
}

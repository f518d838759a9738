// Stand-in for the routing SDK's RouteLoader (vendor class missing from the first commit).
package io.foxtrot.android.sdk.internal;

public final class RouteLoader {
  private RouteLoader() {}

  public static StateStore create(RouteDatabase database, DeliveryStore store, io.foxtrot.android.sdk.state.StateHolder holder, MainExecutor executor, ErrorHandler errorHandler, DeliveryBackend backend) {
    return new StateStore() {};
  }
}

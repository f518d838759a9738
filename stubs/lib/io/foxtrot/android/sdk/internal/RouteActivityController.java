// Stand-in for the routing SDK's RouteActivityController (vendor class missing from the first commit).
package io.foxtrot.android.sdk.internal;

public final class RouteActivityController {
  private RouteActivityController() {}

  /** The options this part reads from the SDK config: the config itself. */
  public static SdkConfig fromConfig(SdkConfig config) { return config; }

  public static SessionController create(SdkConfig options, DeliveryBackend backend, Storage storage, Parser parser, ErrorHandler errorHandler, MainExecutor executor, Logger logger, DeliveryStore store) {
    return new SessionController() {};
  }
}

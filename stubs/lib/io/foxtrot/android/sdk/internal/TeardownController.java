// Stand-in for the routing SDK's TeardownController (vendor class missing from the first commit).
package io.foxtrot.android.sdk.internal;

import android.content.Context;

public final class TeardownController {
  private TeardownController() {}

  public static TeardownManager create(Environment2 environment, MainExecutor executor, Context context, DeliveryStore store, KeyValueStorage keyValues, Bridge bridge, RouteDatabase database, Parser parser, Dispatcher dispatcher, ReadinessState readiness, io.foxtrot.android.sdk.events.EventBus eventBus) {
    return new TeardownManager() {};
  }
}

// Stand-in for the routing SDK's EventsFactory (vendor class missing from the first commit).
package io.foxtrot.android.sdk.events;

import android.os.Handler;
import io.foxtrot.android.sdk.internal.SdkConfig;

public final class EventsFactory {
  private EventsFactory() {}

  /** The event options the SDK config carries: the config itself. */
  public static final class Options {
    private final SdkConfig config;

    private Options(SdkConfig config) { this.config = config; }

    public static Options fromConfig(SdkConfig config) { return new Options(config); }
  }

  public static EventBus create(EventFactory factory, Options options, Handler handler) {
    return new EventBus() {};
  }
}

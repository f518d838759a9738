// Stand-in for the routing SDK's CacheFactory (vendor class missing from the first commit).
package io.foxtrot.android.sdk.internal;

import android.content.Context;

public final class CacheFactory {
  private CacheFactory() {}

  /** The options this part reads from the SDK config: the config itself. */
  public static SdkConfig fromConfig(SdkConfig config) { return config; }

  public static EventCache create(Logger logger, Context context, SyncScheduler scheduler, SdkConfig options) {
    return new EventCache() {};
  }
}

// Stand-in for the routing SDK's AnalyticsProvider (vendor class missing from the first commit).
package io.foxtrot.android.sdk.internal;

import android.content.Context;

public final class AnalyticsProvider {
  private AnalyticsProvider() {}

  public static Analytics create(Context context) { return new Analytics(context.getApplicationContext()); }
}

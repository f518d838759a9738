// Stand-in for the routing SDK's LocationPendingIntents (vendor class missing from the first commit).
package io.foxtrot.android.sdk.internal;

import android.app.PendingIntent;
import android.content.Context;

public final class LocationPendingIntents {
  private LocationPendingIntents() {}

  public static PendingIntent create(Context context) { return PendingIntents.locationPendingIntent(context); }
}

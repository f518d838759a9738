// Stand-in for the routing SDK's WakefulLocationReceiver (vendor class missing from the first commit).
package io.foxtrot.android.sdk.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Receives the fused provider's location updates. */
public class WakefulLocationReceiver extends BroadcastReceiver {
  @Override public void onReceive(Context context, Intent intent) {}
}

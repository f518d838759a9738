// Stand-in for the routing SDK's StartMetricRecordingReceiver (vendor class missing from the first commit).
package io.foxtrot.android.sdk.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Starts metric recording when its broadcast arrives. */
public class StartMetricRecordingReceiver extends BroadcastReceiver {
  @Override public void onReceive(Context context, Intent intent) {}
}

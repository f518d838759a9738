/*
 * Builds the PendingIntent used for location updates; request code 1 and FLAG_UPDATE_CURRENT make
 * repeated calls return a matching intent, so removeUpdates can cancel what requestLocationUpdates
 * registered.
 */
package io.foxtrot.android.sdk.internal;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import io.foxtrot.android.sdk.location.WakefulLocationReceiver;

public class PendingIntents {

  /**
   * A broadcast PendingIntent that delivers location updates to {@link WakefulLocationReceiver}.
   */
  public static PendingIntent locationPendingIntent(Context context) {
    Intent intent = new Intent(context, WakefulLocationReceiver.class);
    return PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
  }

}

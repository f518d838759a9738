// Stand-in for the routing SDK's Analytics (vendor class missing from the first commit).
package io.foxtrot.android.sdk.internal;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;
import io.foxtrot.deps.annimon.stream.Optional;
import io.foxtrot.common.core.models.LocationRecord;
import java.util.Map;

/** The SDK's view of the device: its last known location, and event tracking to the log. */
public class Analytics {
  private final Context context;

  Analytics(Context context) { this.context = context; }

  /** The last fix Android's location manager holds, if any and if allowed. */
  public Optional<LocationRecord> currentLocation() {
    try {
      LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
      Location best = null;
      for (String provider : manager.getProviders(true)) {
        Location l = manager.getLastKnownLocation(provider);
        if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
      }
      return best == null ? Optional.empty() : Optional.of(LocationRecord.create(null, best.getLatitude(), best.getLongitude(), best.getTime()));
    } catch (SecurityException e) {
      return Optional.empty();
    }
  }

  public static void track(String event, Map<String, String> properties) {
    Log.i("FoxtrotSDK", event + " " + properties);
  }
}

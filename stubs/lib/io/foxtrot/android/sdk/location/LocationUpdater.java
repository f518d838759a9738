// Stand-in for the routing SDK's LocationUpdater (vendor class missing from the first commit).
package io.foxtrot.android.sdk.location;

import android.app.PendingIntent;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;

public interface LocationUpdater {
  void requestUpdates(GoogleApiClient client, LocationRequest request, PendingIntent intent);

  void removeUpdates(GoogleApiClient client, PendingIntent intent);
}

// Stand-in for the routing SDK's LocationSettingsStore (vendor class missing from the first commit).
package io.foxtrot.android.sdk.internal;

import android.content.Context;

public final class LocationSettingsStore {
  private LocationSettingsStore() {}

  public static LocationSettings create(Context context) { return new LocationSettings() {}; }
}

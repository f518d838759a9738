// Stand-in for the routing SDK's LocationMapper (vendor class missing from the first commit).
package io.foxtrot.android.sdk.location;

import android.content.Context;

public final class LocationMapper {
  private LocationMapper() {}

  /** The token the location receiver tags new fixes with. */
  public static void saveAuthToken(Context context, String token) {
    context.getSharedPreferences("foxtrot_sdk_location", Context.MODE_PRIVATE).edit().putString("auth_token", token).apply();
  }
}

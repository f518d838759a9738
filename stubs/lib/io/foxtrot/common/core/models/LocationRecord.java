// Stand-in for the routing SDK's LocationRecord (vendor class missing from the first commit).
package io.foxtrot.common.core.models;

import java.util.EnumSet;

/** A recorded device location, with the auth token of the session that recorded it. */
public final class LocationRecord {
  /** Fields an upload may carry beyond position and time. */
  public enum OptionalField {
    ACCURACY, SPEED, BEARING, ALTITUDE, PROVIDER;

    /** Comma-separated names, case-insensitive; unknown names are skipped. */
    public static EnumSet<OptionalField> parse(String names) {
      EnumSet<OptionalField> set = EnumSet.noneOf(OptionalField.class);
      if (names == null) return set;
      for (String n : names.split(",")) {
        for (OptionalField f : values()) if (f.name().equalsIgnoreCase(n.trim())) set.add(f);
      }
      return set;
    }
  }

  private final String authToken;
  private final double latitude;
  private final double longitude;
  private final long time;

  private LocationRecord(String authToken, double latitude, double longitude, long time) {
    this.authToken = authToken;
    this.latitude = latitude;
    this.longitude = longitude;
    this.time = time;
  }

  public static LocationRecord create(String authToken, double latitude, double longitude, long time) {
    return new LocationRecord(authToken, latitude, longitude, time);
  }

  public String getAuthToken() { return authToken; }

  public long getTime() { return time; }

  public Location toLocation() { return Location.create(latitude, longitude); }
}

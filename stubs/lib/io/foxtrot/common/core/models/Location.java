// Stand-in for the routing SDK's Location (vendor class missing from the first commit).
package io.foxtrot.common.core.models;

public final class Location {
  private final double latitude;
  private final double longitude;

  private Location(double latitude, double longitude) { this.latitude = latitude; this.longitude = longitude; }

  public static Location create(double latitude, double longitude) { return new Location(latitude, longitude); }

  public double getLatitude() { return latitude; }

  public double getLongitude() { return longitude; }

  @Override public boolean equals(Object o) {
    return o instanceof Location && ((Location) o).latitude == latitude && ((Location) o).longitude == longitude;
  }

  @Override public int hashCode() { return Double.hashCode(latitude) * 31 + Double.hashCode(longitude); }

  @Override public String toString() { return "Location[" + latitude + "," + longitude + "]"; }
}

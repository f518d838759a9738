// Stand-in for the routing SDK's DateTimes (vendor class missing from the first commit).
package io.foxtrot.android.sdk.internal;

import org.joda.time.DateTime;

public final class DateTimes {
  private DateTimes() {}

  public static DateTime now() { return DateTime.now(); }
}

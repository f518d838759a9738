// Stand-in for the routing SDK's Clock (vendor class missing from the first commit).
package io.foxtrot.android.sdk.internal;

import java.util.Date;
import org.joda.time.DateTime;

public final class Clock {
  private Clock() {}

  public static DateTime now() { return DateTime.now(); }

  public static Date toDate(DateTime time) { return time == null ? null : time.toDate(); }

  public static DateTime toDateTime(Date date) { return date == null ? null : new DateTime(date); }
}

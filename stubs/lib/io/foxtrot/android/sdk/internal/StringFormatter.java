// Stand-in for the routing SDK's StringFormatter (vendor class missing from the first commit).
package io.foxtrot.android.sdk.internal;

import java.util.Locale;

public final class StringFormatter {
  private StringFormatter() {}

  public static String format(String format, Object... args) { return String.format(Locale.US, format, args); }

  public static String valueOf(Object o) { return String.valueOf(o); }
}

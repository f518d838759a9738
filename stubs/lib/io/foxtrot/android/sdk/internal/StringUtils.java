// Stand-in for the routing SDK's StringUtils (vendor class missing from the first commit).
package io.foxtrot.android.sdk.internal;

import java.util.Locale;

public final class StringUtils {
  private StringUtils() {}

  public static String format(String format, Object... args) { return String.format(Locale.US, format, args); }
}

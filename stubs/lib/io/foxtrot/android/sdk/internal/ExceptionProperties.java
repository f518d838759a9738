// Stand-in for the routing SDK's ExceptionProperties (vendor class missing from the first commit).
package io.foxtrot.android.sdk.internal;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ExceptionProperties {
  private ExceptionProperties() {}

  /** An error as analytics properties: its message and the first frame and cause. */
  public static Map<String, Object> from(Throwable error) {
    Map<String, Object> p = new LinkedHashMap<>();
    p.put("message", String.valueOf(error.getMessage()));
    if (error.getStackTrace().length > 0) p.put("at", error.getStackTrace()[0].toString());
    if (error.getCause() != null) p.put("cause", error.getCause().getClass().getName());
    return p;
  }
}

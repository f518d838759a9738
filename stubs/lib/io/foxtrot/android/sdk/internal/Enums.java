// Stand-in for the routing SDK's Enums (vendor class missing from the first commit).
package io.foxtrot.android.sdk.internal;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class Enums {
  private Enums() {}

  /** Each constant under its upper-case name. */
  public static <E extends Enum<E>> Map<String, E> lookupMap(Class<E> type) {
    Map<String, E> map = new HashMap<>();
    for (E e : type.getEnumConstants()) map.put(e.name().toUpperCase(Locale.ROOT), e);
    return Collections.unmodifiableMap(map);
  }
}

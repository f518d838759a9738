// Stand-in for the routing SDK's EnumCache (vendor class missing from the first commit).
package io.foxtrot.android.sdk.internal;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class EnumCache {
  private EnumCache() {}

  /** Each constant under its name. */
  public static <E extends Enum<E>> Map<String, E> createMap(Class<E> type) {
    Map<String, E> map = new HashMap<>();
    for (E e : type.getEnumConstants()) map.put(e.name(), e);
    return Collections.unmodifiableMap(map);
  }
}

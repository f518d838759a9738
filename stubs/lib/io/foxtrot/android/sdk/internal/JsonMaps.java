// Stand-in for the routing SDK's JsonMaps (vendor class missing from the first commit).
package io.foxtrot.android.sdk.internal;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;

public final class JsonMaps {
  private JsonMaps() {}

  /** Values org.json can hold: nested maps and collections become JSONObject / JSONArray, others their text. */
  public static Map<String, ?> toJsonCompatible(Map<String, ?> map) {
    Map<String, Object> out = new LinkedHashMap<>();
    for (Map.Entry<String, ?> e : map.entrySet()) out.put(e.getKey(), value(e.getValue()));
    return out;
  }

  @SuppressWarnings("unchecked")
  private static Object value(Object v) {
    if (v == null || v instanceof Number || v instanceof Boolean || v instanceof String) return v;
    if (v instanceof Map) return new JSONObject(toJsonCompatible((Map<String, ?>) v));
    if (v instanceof Collection) {
      JSONArray a = new JSONArray();
      for (Object o : (Collection<?>) v) a.put(value(o));
      return a;
    }
    return String.valueOf(v);
  }
}

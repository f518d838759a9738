// Stand-in for the routing SDK's MapUtils (vendor class missing from the first commit).
package io.foxtrot.android.sdk.internal;

import io.foxtrot.deps.annimon.stream.function.BiFunction;
import io.foxtrot.deps.annimon.stream.function.Function;
import java.util.LinkedHashMap;
import java.util.Map;

public final class MapUtils {
  private MapUtils() {}

  public static <K, V, R> Map<K, R> transform(Map<K, V> map, BiFunction<? super K, ? super V, ? extends R> f) {
    Map<K, R> out = new LinkedHashMap<>();
    for (Map.Entry<K, V> e : map.entrySet()) out.put(e.getKey(), f.apply(e.getKey(), e.getValue()));
    return out;
  }

  public static <K, K2, V> Map<K2, V> mapKeys(Map<K, V> map, Function<? super K, ? extends K2> f) {
    Map<K2, V> out = new LinkedHashMap<>();
    for (Map.Entry<K, V> e : map.entrySet()) out.put(f.apply(e.getKey()), e.getValue());
    return out;
  }

  public static <K, V, V2> Map<K, V2> mapEntries(Map<K, V> map, BiFunction<? super K, ? super V, Tuples.Pair<K, V2>> f) {
    Map<K, V2> out = new LinkedHashMap<>();
    for (Map.Entry<K, V> e : map.entrySet()) {
      Tuples.Pair<K, V2> p = f.apply(e.getKey(), e.getValue());
      out.put(p.first, p.second);
    }
    return out;
  }
}

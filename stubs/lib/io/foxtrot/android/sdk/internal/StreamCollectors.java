// Stand-in for the routing SDK's StreamCollectors (vendor class missing from the first commit).
package io.foxtrot.android.sdk.internal;

import io.foxtrot.deps.annimon.stream.Collector;
import io.foxtrot.deps.annimon.stream.Collectors;
import io.foxtrot.deps.annimon.stream.function.Function;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class StreamCollectors {
  private StreamCollectors() {}

  public static <T> Collector<T, ?, List<T>> toList() { return Collectors.toList(); }

  public static <T> Collector<T, ?, Set<T>> toSet() { return Collectors.toSet(); }

  public static <T, K, V> Collector<T, ?, Map<K, V>> toMap(Function<? super T, ? extends K> key, Function<? super T, ? extends V> value) {
    return Collectors.toMap(key, value);
  }
}

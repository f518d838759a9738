// Stand-in for the routing SDK's KeyValueStorage (vendor class missing from the first commit).
package io.foxtrot.android.sdk.internal;

import io.foxtrot.deps.annimon.stream.Optional;
import java.util.Map;
import java.util.Set;

public interface KeyValueStorage {
  void put(String key, String value);

  Optional<String> get(String key);

  Optional<Map<String, String>> getAll(Set<String> keys);
}

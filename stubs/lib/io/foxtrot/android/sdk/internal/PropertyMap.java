// Stand-in for the routing SDK's PropertyMap (vendor class missing from the first commit).
package io.foxtrot.android.sdk.internal;

import java.util.LinkedHashMap;

public class PropertyMap<K, V> extends LinkedHashMap<K, V> {
  public PropertyMap<K, V> putValue(K key, V value) {
    put(key, value);
    return this;
  }
}

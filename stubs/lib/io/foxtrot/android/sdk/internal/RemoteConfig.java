// Stand-in for the routing SDK's RemoteConfig (vendor class missing from the first commit).
package io.foxtrot.android.sdk.internal;

import io.foxtrot.deps.annimon.stream.Optional;

/** Settings the cloud sends; absent keys read as 0 / null / empty. */
public interface RemoteConfig {
  int getInt(String key);

  long getLong(String key);

  Integer getInteger(String key);

  String getString(String key);

  Optional<Boolean> getBoolean(String key);
}

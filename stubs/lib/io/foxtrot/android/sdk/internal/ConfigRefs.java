// Stand-in for the routing SDK's ConfigRefs (vendor class missing from the first commit).
package io.foxtrot.android.sdk.internal;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

public final class ConfigRefs {
  private ConfigRefs() {}

  /** True when the value changed. */
  public static <T> boolean update(AtomicReference<T> ref, T value) {
    return !Objects.equals(ref.getAndSet(value), value);
  }
}

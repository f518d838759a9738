// Stand-in for the routing SDK's IdentityFunctions (vendor class missing from the first commit).
package io.foxtrot.android.sdk.internal;

import io.foxtrot.deps.annimon.stream.function.Function;

public final class IdentityFunctions {
  private IdentityFunctions() {}

  public static <T> Function<T, T> identity() { return t -> t; }
}

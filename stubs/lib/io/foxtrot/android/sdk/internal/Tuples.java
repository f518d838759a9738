// Stand-in for the routing SDK's Tuples (vendor class missing from the first commit).
package io.foxtrot.android.sdk.internal;

public final class Tuples {
  private Tuples() {}

  public static final class Pair<A, B> {
    public final A first;
    public final B second;

    private Pair(A first, B second) { this.first = first; this.second = second; }

    public static <A, B> Pair<A, B> of(A first, B second) { return new Pair<>(first, second); }
  }
}

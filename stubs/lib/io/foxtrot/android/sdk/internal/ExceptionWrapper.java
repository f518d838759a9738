// Stand-in for the routing SDK's ExceptionWrapper (vendor class missing from the first commit).
package io.foxtrot.android.sdk.internal;

public final class ExceptionWrapper {
  private ExceptionWrapper() {}

  public static RuntimeException wrap(Throwable t) {
    return t instanceof RuntimeException ? (RuntimeException) t : new RuntimeException(t);
  }
}

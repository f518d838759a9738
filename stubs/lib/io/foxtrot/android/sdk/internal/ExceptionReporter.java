// Stand-in for the routing SDK's ExceptionReporter (vendor class missing from the first commit).
package io.foxtrot.android.sdk.internal;

public interface ExceptionReporter {
  void report(Throwable throwable);
}

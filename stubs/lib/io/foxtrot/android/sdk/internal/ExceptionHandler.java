// Stand-in for the routing SDK's ExceptionHandler (vendor class missing from the first commit).
package io.foxtrot.android.sdk.internal;

public interface ExceptionHandler {
  void handle(Throwable error, boolean notifyCallback);
}

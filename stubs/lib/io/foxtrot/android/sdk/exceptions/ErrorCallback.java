// Stand-in for the routing SDK's ErrorCallback (vendor class missing from the first commit).
package io.foxtrot.android.sdk.exceptions;

public interface ErrorCallback {
  void report(Throwable error);
}

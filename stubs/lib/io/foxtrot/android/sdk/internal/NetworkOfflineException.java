// Stand-in for the routing SDK's NetworkOfflineException (vendor class missing from the first commit).
package io.foxtrot.android.sdk.internal;

public class NetworkOfflineException extends RuntimeException {
  public NetworkOfflineException(String message) { super(message); }
}

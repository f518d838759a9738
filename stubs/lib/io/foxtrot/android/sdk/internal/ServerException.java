// Stand-in for the routing SDK's ServerException (vendor class missing from the first commit).
package io.foxtrot.android.sdk.internal;

public class ServerException extends RuntimeException {
  public ServerException(String message) { super(message); }
}

// Stand-in for the routing SDK's ClientUpdateRequiredException (vendor class missing from the first commit).
package io.foxtrot.android.sdk.internal;

public class ClientUpdateRequiredException extends RuntimeException {
  public ClientUpdateRequiredException(String message) { super(message); }
}

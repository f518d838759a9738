// Stand-in for the routing SDK's LoginRequiredException (vendor class missing from the first commit).
package io.foxtrot.android.sdk.internal;

public class LoginRequiredException extends RuntimeException {
  public LoginRequiredException(String message) { super(message); }
}

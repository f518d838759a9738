// Stand-in for the routing SDK's NotFoundException (vendor class missing from the first commit).
package io.foxtrot.android.sdk.internal;

public class NotFoundException extends RuntimeException {
  public NotFoundException() { super("not found"); }
}

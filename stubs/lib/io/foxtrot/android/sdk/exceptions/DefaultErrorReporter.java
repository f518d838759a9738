// Stand-in for the routing SDK's DefaultErrorReporter (vendor class missing from the first commit).
package io.foxtrot.android.sdk.exceptions;

public final class DefaultErrorReporter {
  private DefaultErrorReporter() {}

  public static ErrorReporter create() { return new ErrorReporter() {}; }
}

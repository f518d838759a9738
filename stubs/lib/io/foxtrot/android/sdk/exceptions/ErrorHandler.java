// Stand-in for the routing SDK's ErrorHandler (vendor class missing from the first commit).
package io.foxtrot.android.sdk.exceptions;

import io.foxtrot.android.sdk.internal.ExceptionHandler;
import io.foxtrot.android.sdk.internal.ExceptionReporter;
import io.foxtrot.android.sdk.internal.SdkEnvironment;
import io.foxtrot.android.sdk.state.SdkState;

public final class ErrorHandler {
  private ErrorHandler() {}

  /** Sends every error to the exception reporter. */
  public static ExceptionHandler create(SdkState state, ErrorReporter errorReporter, ExceptionReporter exceptionReporter, SdkEnvironment environment) {
    return (error, notifyCallback) -> exceptionReporter.report(error);
  }
}

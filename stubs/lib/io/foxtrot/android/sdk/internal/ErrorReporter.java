// Stand-in for the routing SDK's ErrorReporter (vendor class missing from the first commit).
package io.foxtrot.android.sdk.internal;

public interface ErrorReporter extends ExceptionReporter {
  void setDriverId(String driverId);

  /** A fresh random id, which replaces the driver's. */
  String resetDriverId();
}

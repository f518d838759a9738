/*
 * Logging contract with five severity levels, plus warn and error variants that also take a
 * throwable.
 */
package io.foxtrot.android.sdk.internal;

public interface Logger {
  void noise(String message);

  void warnWithThrowable(String message, Throwable throwable);

  void verbose(String message);

  void error(String message);

  void errorWithThrowable(String message, Throwable throwable);

  void info(String message);

  void warn(String message);
}

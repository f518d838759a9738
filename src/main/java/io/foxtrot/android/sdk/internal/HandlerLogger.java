/*
 * Logs each message twice: first through the delegate VerbosityLogger on the caller's thread, then
 * into the LogStore by posting a task to the given Handler, after which StateStore.onLogWritten is
 * called. The timestamp is taken when the log call is made, before posting, so stored entries
 * carry the time of the call rather than the time the handler ran. The throwable variants pass the
 * message and throwable separately to the delegate but store one string made of the message, a
 * newline and the stack trace.
 */
package io.foxtrot.android.sdk.internal;

import android.os.Handler;
import android.util.Log;

import io.foxtrot.android.sdk.logger.models.VerbosityLevel;
import io.foxtrot.android.sdk.state.StateStore;

import org.joda.time.DateTime;

public class HandlerLogger implements Logger {
  private final LogStore logStore;
  private final StateStore state;
  private final VerbosityLogger delegate;
  private final Handler handler;

  private HandlerLogger(
      LogStore logStore, StateStore state, VerbosityLogger delegate, Handler handler) {
    this.logStore = logStore;
    this.state = state;
    this.delegate = delegate;
    this.handler = handler;
  }

  public static HandlerLogger create(
      LogStore logStore, StateStore state, VerbosityLogger delegate, Handler handler) {
    return new HandlerLogger(logStore, state, delegate, handler);
  }

  @Override
  public void noise(String message) {
    delegate.noise(message);
    postLog(DateTimes.now(), VerbosityLevel.NOISE, message);
  }

  @Override
  public void verbose(String message) {
    delegate.verbose(message);
    postLog(DateTimes.now(), VerbosityLevel.VERBOSE, message);
  }

  @Override
  public void info(String message) {
    delegate.info(message);
    postLog(DateTimes.now(), VerbosityLevel.INFO, message);
  }

  @Override
  public void warn(String message) {
    delegate.warn(message);
    postLog(DateTimes.now(), VerbosityLevel.WARN, message);
  }

  @Override
  public void warnWithThrowable(String message, Throwable throwable) {
    delegate.warnWithError(message, throwable);
    String throwableString = Log.getStackTraceString(throwable);
    String fullMessage = StringUtils.format("%s\n%s", message, throwableString);
    postLog(DateTimes.now(), VerbosityLevel.WARN, fullMessage);
  }

  @Override
  public void error(String message) {
    delegate.error(message);
    postLog(DateTimes.now(), VerbosityLevel.ERROR, message);
  }

  @Override
  public void errorWithThrowable(String s, Throwable throwable) {
    delegate.errorWithThrowable(s, throwable);
    String throwableString = Log.getStackTraceString(throwable);
    String fullMessage = StringUtils.format("%s\n%s", s, throwableString);
    postLog(DateTimes.now(), VerbosityLevel.ERROR, fullMessage);
  }

  private void postLog(DateTime createdAt, VerbosityLevel verbosityLevel, String message) {
    // Only the store write and the state notification run on the handler's thread; Handler.post
    // returns false without running them if that thread's looper has quit.
    handler.post(() -> writeLog(createdAt, verbosityLevel, message));
  }

  private void writeLog(DateTime createdAt, VerbosityLevel verbosityLevel, String message) {
    logStore.append(createdAt, verbosityLevel, message);

    // Called only after append returns, so an observer reacting to onLogWritten can find the new
    // entry in the store.
    state.onLogWritten();
  }
}

/*
 * Provides the crash-reporting Client, the ExceptionReporter, the ErrorReporter and the
 * ExceptionHandler that the factories in this package request. The dcId given at construction is
 * the module's only state. It is attached to each crash report that passes through the Client's
 * beforeNotify hook.
 */
package io.foxtrot.android.sdk.internal;

import android.content.Context;

import com.bugsnag.android.Bugsnag;
import com.bugsnag.android.BugsnagUtil;
import com.bugsnag.android.Client;
import com.bugsnag.android.Configuration;

import io.foxtrot.deps.google.guava.util.concurrent.MoreExecutors;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.inject.Singleton;

public class SdkModule {
  /**
   * Captured once and read on every error report, so a module built for one id tags all of its
   * reports with that id.
   */
  private final String dcId;

  public SdkModule(final String dcId) {
    this.dcId = dcId;
  }

  @Singleton
  public Client provideBugsnagClient(Context context, ConfigSource source) {
    Configuration config = BugsnagUtil.getBugsnagConfig(source);
    // Initialises the global Bugsnag instance before getClient is read. Reversing these two calls
    // would fetch a client that was not configured with this config.
    Bugsnag.init(context, config);
    Client client = Bugsnag.getClient();

    // The hook captures the context and config used for initialisation, so each report is enriched
    // with the same values.
    client.beforeNotify(error -> enrichErrorReport(context, config, error));

    return client;
  }

  private boolean enrichErrorReport(Context context, Configuration config, com.bugsnag.android.Error error) {
    BugsnagUtil.setFoxtrotSDKInfoOnError(error, context, config);
    BugsnagUtil.setUserDcOnError(error, dcId);
    BugsnagUtil.setDeviceInfoOnError(context, error);
    // In Bugsnag's beforeNotify contract, returning true lets the report continue to be sent after
    // it has been enriched.
    return true;
  }

  @Singleton
  public ExceptionReporter provideExceptionReporter(final Client client, final Logger sdkLogger) {
    // Background work runs on a cached thread pool. Guava's exiting wrapper gives that pool daemon
    // threads and waits up to 5 seconds at JVM shutdown for pending tasks. The cast holds because
    // newCachedThreadPool returns a ThreadPoolExecutor.
    return io.foxtrot.android.sdk.exceptions.BugsnagErrorReporter.create(
      client,
      TaskExecutor.create(
        MoreExecutors.listeningDecorator(
          MoreExecutors.getExitingExecutorService(
            (ThreadPoolExecutor) Executors.newCachedThreadPool(), 5, TimeUnit.SECONDS))),
      sdkLogger);
  }

  @Singleton
  public io.foxtrot.android.sdk.exceptions.ErrorReporter provideErrorReporter() {
    // Takes no dependencies and delegates entirely to DefaultErrorReporter.create.
    return io.foxtrot.android.sdk.exceptions.DefaultErrorReporter.create();
  }

  @Singleton
  public ExceptionHandler provideExceptionHandler(
      final io.foxtrot.android.sdk.state.SdkState sdkState,
      final io.foxtrot.android.sdk.exceptions.ErrorReporter errorReporter,
      final ExceptionReporter exceptionReporter,
      final SdkEnvironment environment) {
    // The four dependencies are passed to ErrorHandler.create in the same order in which
    // ExceptionHandlerFactory supplies them.
    return io.foxtrot.android.sdk.exceptions.ErrorHandler.create(
        sdkState, errorReporter, exceptionReporter, environment);
  }
}

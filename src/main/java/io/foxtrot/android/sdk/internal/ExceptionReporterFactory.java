/*
 * Supplies the ExceptionReporter to the dependency graph. It takes a crash-reporting Client and a
 * Logger from their providers and hands them to SdkModule.provideExceptionReporter. The Client
 * provider may itself be backed by BugsnagClientFactory, so a get here can trigger crash-reporting
 * initialisation.
 */
package io.foxtrot.android.sdk.internal;

import com.bugsnag.android.Client;

import io.foxtrot.deps.dagger.internal.Factory;
import io.foxtrot.deps.dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ExceptionReporterFactory implements Factory<ExceptionReporter> {
  /**
   * Fixed at true, so the constructor's null checks never throw.
   */
  private static final boolean $assertionsDisabled;
  private final SdkModule module;
  private final Provider<Client> clientProvider;
  private final Provider<Logger> loggerProvider;

  static {
    $assertionsDisabled = true;
  }

  public ExceptionReporterFactory(SdkModule module, Provider<Client> clientProvider, Provider<Logger> loggerProvider) {
    if (!$assertionsDisabled && module == null) {
      throw new AssertionError();
    } else {
      this.module = module;
      if (!$assertionsDisabled && clientProvider == null) {
        throw new AssertionError();
      } else {
        this.clientProvider = clientProvider;
        if (!$assertionsDisabled && loggerProvider == null) {
          throw new AssertionError();
        } else {
          this.loggerProvider = loggerProvider;
        }
      }
    }
  }

  @Override
  public ExceptionReporter get() {
    return this.createExceptionReporter();
  }

  public ExceptionReporter createExceptionReporter() {
    // The client is obtained before the logger. Each call rebuilds the reporter through the
    // module, and a null result fails with this message.
    return Preconditions.checkNotNull(this.module.provideExceptionReporter(this.clientProvider.get(), this.loggerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ExceptionReporter> create(SdkModule module, Provider<Client> clientProvider, Provider<Logger> loggerProvider) {
    return new ExceptionReporterFactory(module, clientProvider, loggerProvider);
  }
}

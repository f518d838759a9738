/*
 * Supplies the ExceptionHandler to the dependency graph. It reads four dependencies from their
 * providers and passes them to SdkModule.provideExceptionHandler. The constructor stores the
 * module and the four providers, and create merely wraps that constructor. Each get reads every
 * provider again and calls the module anew, so this factory caches nothing itself.
 */
package io.foxtrot.android.sdk.internal;

import io.foxtrot.deps.dagger.internal.Factory;
import io.foxtrot.deps.dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ExceptionHandlerFactory implements Factory<ExceptionHandler> {
  /**
   * Fixed at true, so none of the nested null checks in the constructor throw, and every argument
   * is stored as given.
   */
  private static final boolean $assertionsDisabled;
  private final SdkModule module;
  private final Provider<io.foxtrot.android.sdk.state.SdkState> stateProvider;
  private final Provider<io.foxtrot.android.sdk.exceptions.ErrorReporter> errorReporterProvider;
  private final Provider<ExceptionReporter> reporterProvider;
  private final Provider<SdkEnvironment> environmentProvider;

  static {
    $assertionsDisabled = true;
  }

  public ExceptionHandlerFactory(SdkModule module, Provider<io.foxtrot.android.sdk.state.SdkState> stateProvider, Provider<io.foxtrot.android.sdk.exceptions.ErrorReporter> errorReporterProvider, Provider<ExceptionReporter> reporterProvider, Provider<SdkEnvironment> environmentProvider) {
    if (!$assertionsDisabled && module == null) {
      throw new AssertionError();
    } else {
      this.module = module;
      if (!$assertionsDisabled && stateProvider == null) {
        throw new AssertionError();
      } else {
        this.stateProvider = stateProvider;
        if (!$assertionsDisabled && errorReporterProvider == null) {
          throw new AssertionError();
        } else {
          this.errorReporterProvider = errorReporterProvider;
          if (!$assertionsDisabled && reporterProvider == null) {
            throw new AssertionError();
          } else {
            this.reporterProvider = reporterProvider;
            if (!$assertionsDisabled && environmentProvider == null) {
              throw new AssertionError();
            } else {
              this.environmentProvider = environmentProvider;
            }
          }
        }
      }
    }
  }

  @Override
  public ExceptionHandler get() {
    return this.createExceptionHandler();
  }

  public ExceptionHandler createExceptionHandler() {
    // The providers are read in the order state, error reporter, exception reporter, environment.
    // This order must match the parameter order of provideExceptionHandler, because several of the
    // types could otherwise be swapped by mistake. A null return from the module is turned into a
    // NullPointerException.
    return Preconditions.checkNotNull(this.module.provideExceptionHandler(this.stateProvider.get(), this.errorReporterProvider.get(), this.reporterProvider.get(), this.environmentProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ExceptionHandler> create(SdkModule module, Provider<io.foxtrot.android.sdk.state.SdkState> stateProvider, Provider<io.foxtrot.android.sdk.exceptions.ErrorReporter> errorReporterProvider, Provider<ExceptionReporter> reporterProvider, Provider<SdkEnvironment> environmentProvider) {
    return new ExceptionHandlerFactory(module, stateProvider, errorReporterProvider, reporterProvider, environmentProvider);
  }
}

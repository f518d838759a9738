/*
 * Supplies a LocationSyncController by calling LocationModule.provideUploader with ten
 * dependencies, each taken from its provider on every get call: a Timer2, a LocationUploadClient,
 * a StateStore, a SyncScheduler, an ExceptionHandler, a MainExecutor, an SdkConfig, a
 * NetworkState, a Logger and a Storage. The field names do not match the types they provide, so
 * the declared types and the positional order in provide are what pair each provider with a module
 * parameter. create, the constructor and provide all keep the same order. A null result from the
 * module becomes a NullPointerException with the non-@Nullable message.
 */
package io.foxtrot.android.sdk.internal;

import io.foxtrot.android.sdk.state.NetworkState;
import io.foxtrot.android.sdk.state.StateStore;
import io.foxtrot.deps.dagger.internal.Factory;
import io.foxtrot.deps.dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SdkComponentFactory implements Factory<LocationSyncController> {
  private final LocationModule module;

  /**
   * Provides the Timer2 despite its name; it is passed first to provideUploader.
   */
  private final Provider<Timer2> configProvider;

  /**
   * Provides the LocationUploadClient, passed second.
   */
  private final Provider<LocationUploadClient> clockProvider;

  private final Provider<StateStore> stateProvider;

  private final Provider<SyncScheduler> settingsProvider;

  private final Provider<ExceptionHandler> eventProvider;

  private final Provider<MainExecutor> bufferProvider;

  /**
   * Provides the SdkConfig, passed seventh, between the MainExecutor and the NetworkState.
   */
  private final Provider<SdkConfig> logDbProvider;

  private final Provider<NetworkState> stateManagerProvider;

  private final Provider<Logger> loggerProvider;

  private final Provider<Storage> runnerProvider;

  public SdkComponentFactory(
          LocationModule module,
          Provider<Timer2> configProvider,
          Provider<LocationUploadClient> clockProvider,
          Provider<StateStore> stateProvider,
          Provider<SyncScheduler> settingsProvider,
          Provider<ExceptionHandler> eventProvider,
          Provider<MainExecutor> bufferProvider,
          Provider<SdkConfig> logDbProvider,
          Provider<NetworkState> stateManagerProvider,
          Provider<Logger> loggerProvider,
          Provider<Storage> runnerProvider) {
    // Each assert runs only with assertions enabled; without them a null provider is stored and
    // fails with a NullPointerException when provide calls its get.
    assert module != null;
    this.module = module;
    assert configProvider != null;
    this.configProvider = configProvider;
    assert clockProvider != null;
    this.clockProvider = clockProvider;
    assert stateProvider != null;
    this.stateProvider = stateProvider;
    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;
    assert eventProvider != null;
    this.eventProvider = eventProvider;
    assert bufferProvider != null;
    this.bufferProvider = bufferProvider;
    assert logDbProvider != null;
    this.logDbProvider = logDbProvider;
    assert stateManagerProvider != null;
    this.stateManagerProvider = stateManagerProvider;
    assert loggerProvider != null;
    this.loggerProvider = loggerProvider;
    assert runnerProvider != null;
    this.runnerProvider = runnerProvider;
  }

  @Override
  public LocationSyncController get() {
    return provide();
  }

  public LocationSyncController provide() {
    // Every provider's get is called before provideUploader runs, in argument order, so a provider
    // that throws stops construction before the module is reached.
    return Preconditions.checkNotNull(
        module.provideUploader(
                configProvider.get(),
                clockProvider.get(),
                stateProvider.get(),
                settingsProvider.get(),
                eventProvider.get(),
                bufferProvider.get(),
                logDbProvider.get(),
                stateManagerProvider.get(),
                loggerProvider.get(),
                runnerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<LocationSyncController> create(
          LocationModule module,
          Provider<Timer2> configProvider,
          Provider<LocationUploadClient> clockProvider,
          Provider<StateStore> stateProvider,
          Provider<SyncScheduler> settingsProvider,
          Provider<ExceptionHandler> eventProvider,
          Provider<MainExecutor> bufferProvider,
          Provider<SdkConfig> logDbProvider,
          Provider<NetworkState> stateManagerProvider,
          Provider<Logger> loggerProvider,
          Provider<Storage> runnerProvider) {
    return new SdkComponentFactory(
            module, configProvider, clockProvider, stateProvider, settingsProvider, eventProvider, bufferProvider, logDbProvider,
            stateManagerProvider, loggerProvider, runnerProvider);
  }
}

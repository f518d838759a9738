/*
 * Dagger-style factory that builds the location controller, exposed as ReadinessState, through
 * LocationModule.provideLocationTracker. It holds one provider for each of that method's eight
 * dependencies. It resolves them all on every get() or provide() call, then rejects a null result
 * with NullPointerException.
 */
package io.foxtrot.android.sdk.internal;

import android.content.Context;
import android.location.LocationManager;

import io.foxtrot.android.sdk.device.metrics.collectors.receivers.LocationProviderListener;
import io.foxtrot.deps.dagger.internal.Factory;
import io.foxtrot.deps.dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LocationTrackerFactory implements Factory<ReadinessState> {
  private final LocationModule module;
  private final Provider<LocationManager> locationManagerProvider;
  private final Provider<SyncScheduler> listenerRegistryProvider;
  /**
   * Supplies the Storage passed to the module's locationProvider parameter.
   */
  private final Provider<Storage> settingsProvider;
  private final Provider<Context> contextProvider;
  private final Provider<LocationClient> clientProvider;
  private final Provider<LocationConfig> configProvider;
  private final Provider<Logger> loggerProvider;
  private final Provider<LocationProviderListener> listenerProvider;

  @Override
  public ReadinessState get() {
    return provide();
  }

  public LocationTrackerFactory(
      LocationModule module,
      Provider<LocationManager> locationManagerProvider,
      Provider<SyncScheduler> listenerRegistryProvider,
      Provider<Storage> settingsProvider,
      Provider<Context> contextProvider,
      Provider<LocationClient> clientProvider,
      Provider<LocationConfig> configProvider,
      Provider<Logger> loggerProvider,
      Provider<LocationProviderListener> listenerProvider) {
    // The asserts reject null arguments only when Java assertions are enabled; otherwise a null
    // provider fails later, in provide().
    assert module != null;
    this.module = module;
    assert locationManagerProvider != null;
    this.locationManagerProvider = locationManagerProvider;
    assert listenerRegistryProvider != null;
    this.listenerRegistryProvider = listenerRegistryProvider;
    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert clientProvider != null;
    this.clientProvider = clientProvider;
    assert configProvider != null;
    this.configProvider = configProvider;
    assert loggerProvider != null;
    this.loggerProvider = loggerProvider;
    assert listenerProvider != null;
    this.listenerProvider = listenerProvider;
  }

  public ReadinessState provide() {
    // Arguments must follow provideLocationTracker's parameter order: manager, registry, storage,
    // context, client, config, logger, listener. Each provider's get() runs here, so a provider
    // that builds new objects yields new ones on each call.
    return Preconditions.checkNotNull(
        module.provideLocationTracker(
            locationManagerProvider.get(),
            listenerRegistryProvider.get(),
            settingsProvider.get(),
            contextProvider.get(),
            clientProvider.get(),
            configProvider.get(),
            loggerProvider.get(),
            listenerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static entry point matching the constructor; it returns the factory typed as
   * Factory<ReadinessState>.
   */
  public static Factory<ReadinessState> create(
      LocationModule module,
      Provider<LocationManager> locationManagerProvider,
      Provider<SyncScheduler> listenerRegistryProvider,
      Provider<Storage> settingsProvider,
      Provider<Context> contextProvider,
      Provider<LocationClient> clientProvider,
      Provider<LocationConfig> configProvider,
      Provider<Logger> loggerProvider,
      Provider<LocationProviderListener> listenerProvider) {
    return new LocationTrackerFactory(
        module,
        locationManagerProvider,
        listenerRegistryProvider,
        settingsProvider,
        contextProvider,
        clientProvider,
        configProvider,
        loggerProvider,
        listenerProvider);
  }
}

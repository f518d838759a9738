/*
 * Supplies a LocationProviderListener by calling LocationModule.provideProviderListener with a
 * LocationManager, an SdkState, a KeyValueStorage and a LocationSettings, each taken from its
 * provider on every get call. Field names such as busProvider do not describe what the providers
 * hold; the argument order in provide is what ties each provider to a module parameter. create and
 * the constructor take the same five arguments in the same order. A null from the module raises a
 * NullPointerException carrying the non-@Nullable message.
 */
package io.foxtrot.android.sdk.internal;

import android.location.LocationManager;

import io.foxtrot.android.sdk.device.metrics.collectors.receivers.LocationProviderListener;
import io.foxtrot.android.sdk.state.SdkState;
import io.foxtrot.deps.dagger.internal.Factory;
import io.foxtrot.deps.dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LocationListenerFactory implements Factory<LocationProviderListener> {
  private final LocationModule module;

  private final Provider<LocationManager> managerProvider;

  private final Provider<SdkState> stateProvider;

  private final Provider<KeyValueStorage> busProvider;

  private final Provider<LocationSettings> settingsProvider;

  public LocationListenerFactory(
      LocationModule module,
      Provider<LocationManager> managerProvider,
      Provider<SdkState> stateProvider,
      Provider<KeyValueStorage> busProvider,
      Provider<LocationSettings> settingsProvider) {
    // These checks run only when assertions are enabled, so otherwise a null provider surfaces as
    // a NullPointerException in provide.
    assert module != null;
    this.module = module;
    assert managerProvider != null;
    this.managerProvider = managerProvider;
    assert stateProvider != null;
    this.stateProvider = stateProvider;
    assert busProvider != null;
    this.busProvider = busProvider;
    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public LocationProviderListener get() {
    return provide();
  }

  public LocationProviderListener provide() {
    return Preconditions.checkNotNull(
        module.provideProviderListener(managerProvider.get(), stateProvider.get(), busProvider.get(), settingsProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<LocationProviderListener> create(
      LocationModule module,
      Provider<LocationManager> managerProvider,
      Provider<SdkState> stateProvider,
      Provider<KeyValueStorage> busProvider,
      Provider<LocationSettings> settingsProvider) {
    return new LocationListenerFactory(module, managerProvider, stateProvider, busProvider, settingsProvider);
  }
}

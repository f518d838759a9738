/*
 * Supplies a LocationClient by pulling a LocationConfig, a Context and an ErrorReporter from its
 * three providers and handing them, in that order, to LocationModule.provideLocationClient. The
 * providers are queried on every get call, so whether the same client comes back each time depends
 * on the module and providers, not on this factory. A null result from the module raises a
 * NullPointerException carrying the non-@Nullable message.
 */
package io.foxtrot.android.sdk.internal;

import android.content.Context;

import io.foxtrot.deps.dagger.internal.Factory;
import io.foxtrot.deps.dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DeviceServiceFactory implements Factory<LocationClient> {
  private final LocationModule module;

  private final Provider<LocationConfig> dependencyProvider;

  private final Provider<Context> contextProvider;

  private final Provider<ErrorReporter> prefsProvider;

  public DeviceServiceFactory(
      LocationModule module,
      Provider<LocationConfig> dependencyProvider,
      Provider<Context> contextProvider,
      Provider<ErrorReporter> prefsProvider) {
    // These null checks run only when assertions are enabled; otherwise a null provider fails with
    // a NullPointerException when provide calls its get.
    assert module != null;
    this.module = module;
    assert dependencyProvider != null;
    this.dependencyProvider = dependencyProvider;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert prefsProvider != null;
    this.prefsProvider = prefsProvider;
  }

  @Override
  public LocationClient get() {
    return provide();
  }

  public LocationClient provide() {
    return Preconditions.checkNotNull(
        module.provideLocationClient(
            dependencyProvider.get(), contextProvider.get(), prefsProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<LocationClient> create(
      LocationModule module,
      Provider<LocationConfig> dependencyProvider,
      Provider<Context> contextProvider,
      Provider<ErrorReporter> prefsProvider) {
    return new DeviceServiceFactory(module, dependencyProvider, contextProvider, prefsProvider);
  }
}

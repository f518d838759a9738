/*
 * Dagger-style factory that yields a LocationConfig by passing the current SdkConfig from its
 * provider to LocationModule.provideConfig. get() and provide() compute a fresh value on each
 * call, and a null from the module fails with NullPointerException.
 */
package io.foxtrot.android.sdk.internal;

import io.foxtrot.deps.dagger.internal.Factory;
import io.foxtrot.deps.dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LocationConfigFactory implements Factory<LocationConfig> {
  private final LocationModule module;
  private final Provider<SdkConfig> configProvider;

  @Override
  public LocationConfig get() {
    return provide();
  }

  public LocationConfigFactory(
      LocationModule module, Provider<SdkConfig> configProvider) {
    // These asserts only run when Java assertions are enabled.
    assert module != null;
    this.module = module;
    assert configProvider != null;
    this.configProvider = configProvider;
  }

  public LocationConfig provide() {
    return Preconditions.checkNotNull(
        module.provideConfig(configProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<LocationConfig> create(
      LocationModule module, Provider<SdkConfig> configProvider) {
    return new LocationConfigFactory(module, configProvider);
  }
}

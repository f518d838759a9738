/*
 * Supplies LocationSettings by passing the Context from its provider to
 * LocationModule.provideSettings on each get call. get delegates to provide, and a null from the
 * module raises a NullPointerException with the non-@Nullable message. The asserts in the
 * constructor run only when assertions are enabled.
 */
package io.foxtrot.android.sdk.internal;

import android.content.Context;

import io.foxtrot.deps.dagger.internal.Factory;
import io.foxtrot.deps.dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LocationSettingsFactory implements Factory<LocationSettings> {
  private final LocationModule module;

  private final Provider<Context> contextProvider;

  public LocationSettingsFactory(LocationModule module, Provider<Context> contextProvider) {
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public LocationSettings get() {
    return provide();
  }

  public LocationSettings provide() {
    return Preconditions.checkNotNull(
        module.provideSettings(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<LocationSettings> create(LocationModule module, Provider<Context> contextProvider) {
    return new LocationSettingsFactory(module, contextProvider);
  }
}

/*
 * Supplies an Analytics instance by passing the Context from its provider to
 * LocationModule.provideStore, asking the module again on every get call. get delegates to
 * provide, which wraps the result in Preconditions.checkNotNull, so a null return raises a
 * NullPointerException with the non-@Nullable message rather than reaching the caller.
 */
package io.foxtrot.android.sdk.internal;

import android.content.Context;

import io.foxtrot.deps.dagger.internal.Factory;
import io.foxtrot.deps.dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LocationStoreFactory implements Factory<Analytics> {
  private final LocationModule module;

  private final Provider<Context> contextProvider;

  public LocationStoreFactory(LocationModule module, Provider<Context> contextProvider) {
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public Analytics get() {
    return provide();
  }

  public Analytics provide() {
    return Preconditions.checkNotNull(
        module.provideStore(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Analytics> create(LocationModule module, Provider<Context> contextProvider) {
    return new LocationStoreFactory(module, contextProvider);
  }
}

/*
 * Supplies the LocationManager returned by LocationModule.getLocationManager, asking the module
 * again on each get call and turning a null result into a NullPointerException with the
 * non-@Nullable message; create is a static shorthand for the constructor.
 */
package io.foxtrot.android.sdk.internal;

import android.location.LocationManager;

import io.foxtrot.deps.dagger.internal.Factory;
import io.foxtrot.deps.dagger.internal.Preconditions;

public final class LocationManagerFactory implements Factory<LocationManager> {
  private final LocationModule module;

  public LocationManagerFactory(LocationModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public LocationManager get() {
    return provide();
  }

  public LocationManager provide() {
    return Preconditions.checkNotNull(
        module.getLocationManager(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<LocationManager> create(LocationModule module) {
    return new LocationManagerFactory(module);
  }
}

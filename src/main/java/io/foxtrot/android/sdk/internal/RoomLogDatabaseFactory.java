/*
 * Supplies the Room log database. Each get takes a Context from its provider and passes it to the
 * module's provideDatabase, and this class caches nothing. LogDaoFactory takes a Provider of the
 * type built here.
 */
package io.foxtrot.android.sdk.internal;

import android.content.Context;

import io.foxtrot.android.sdk.logger.db.room.RoomLogDatabase;
import io.foxtrot.deps.dagger.internal.Factory;
import io.foxtrot.deps.dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RoomLogDatabaseFactory implements Factory<RoomLogDatabase> {
  private final LogDatabaseModule module;

  private final Provider<Context> contextProvider;

  public RoomLogDatabaseFactory(LogDatabaseModule module, Provider<Context> contextProvider) {
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override public RoomLogDatabase get() {
    return provideRoomLogDatabase();
  }

  public RoomLogDatabase provideRoomLogDatabase() {
    // A null database from the module is rejected with a NullPointerException carrying this
    // message.
    return Preconditions.checkNotNull(module.provideDatabase(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<RoomLogDatabase> create(LogDatabaseModule module,
      Provider<Context> contextProvider) {
    return new RoomLogDatabaseFactory(module, contextProvider);
  }
}

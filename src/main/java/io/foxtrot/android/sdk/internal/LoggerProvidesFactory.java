/*
 * Builds a LogStore from three dependencies. Each get resolves the config, the DAO and the
 * scheduler from their providers and hands them to the module's provideLogStore. The factory keeps
 * no result, so every call asks the module again. Its DAO input is of the type that LogDaoFactory
 * supplies.
 */
package io.foxtrot.android.sdk.internal;

import io.foxtrot.android.sdk.logger.db.room.LogEntryDao;
import io.foxtrot.deps.dagger.internal.Factory;
import io.foxtrot.deps.dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class LoggerProvidesFactory implements Factory<LogStore> {
  private final LogDatabaseModule module;

  private final Provider<SdkConfig> configProvider;

  private final Provider<LogEntryDao> roomLogDaoProvider;

  private final Provider<SyncScheduler> schedulerProvider;

  public LoggerProvidesFactory(LogDatabaseModule module, Provider<SdkConfig> configProvider,
      Provider<LogEntryDao> roomLogDaoProvider, Provider<SyncScheduler> schedulerProvider) {
    // The asserts fire only when assertions are enabled at runtime; without them, a null provider
    // is stored and fails on the first get.
    assert module != null;
    this.module = module;
    assert configProvider != null;
    this.configProvider = configProvider;
    assert roomLogDaoProvider != null;
    this.roomLogDaoProvider = roomLogDaoProvider;
    assert schedulerProvider != null;
    this.schedulerProvider = schedulerProvider;
  }

  @Override public LogStore get() {
    return provideLogger();
  }

  public LogStore provideLogger() {
    // Java evaluates arguments left to right, so the config provider is queried first, then the
    // DAO provider, then the scheduler provider. A null result from the module raises
    // NullPointerException with the message shown.
    return Preconditions.checkNotNull(module.provideLogStore(configProvider.get(), roomLogDaoProvider.get(), schedulerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<LogStore> create(LogDatabaseModule module,
      Provider<SdkConfig> configProvider, Provider<LogEntryDao> roomLogDaoProvider,
      Provider<SyncScheduler> schedulerProvider) {
    return new LoggerProvidesFactory(module, configProvider, roomLogDaoProvider, schedulerProvider);
  }
}

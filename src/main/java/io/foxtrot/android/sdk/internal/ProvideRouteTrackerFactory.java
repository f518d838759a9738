/*
 * Builds the RouteTracker from thirteen dependencies by querying each stored provider and calling
 * SdkProvidersModule.provideRouteTracker. That module method converts the SdkConfig with
 * RouteTrackerFactory.fromConfig and passes the remaining values to RouteTrackerFactory.create,
 * though not quite in the order this factory collects them. The providers are resolved on every
 * get(), in the module's parameter order, and a null module result becomes a NullPointerException.
 * No built tracker is kept between calls.
 */
package io.foxtrot.android.sdk.internal;

import io.foxtrot.deps.dagger.internal.Factory;
import io.foxtrot.deps.dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProvideRouteTrackerFactory implements Factory<RouteTracker> {
    private final SdkProvidersModule module;
    /**
     * The only source of configuration here. The module reads it through
     * RouteTrackerFactory.fromConfig rather than passing it on.
     */
    private final Provider<SdkConfig> configSourceProvider;
    private final Provider<RouteDatabase> sessionProvider;
    private final Provider<DeliveryStore> networkProvider;
    private final Provider<Router> routerProvider;
    private final Provider<Formatter> formatterProvider;
    private final Provider<Storage> storageProvider;
    private final Provider<ErrorHandler> preferencesProvider;
    private final Provider<MainExecutor> mainExecutorProvider;
    /**
     * Supplies the StateHolder. It is collected before lifecycleProvider's SyncScheduler, but the
     * module passes the SyncScheduler to RouteTrackerFactory.create first.
     */
    private final Provider<io.foxtrot.android.sdk.state.StateHolder> stateHolderProvider;
    private final Provider<SyncScheduler> lifecycleProvider;
    /**
     * Yields a NetworkState from the state package, distinct from networkProvider, which yields a
     * DeliveryStore.
     */
    private final Provider<io.foxtrot.android.sdk.state.NetworkState> stateWriterProvider;
    private final Provider<Logger> appInfoProvider;
    /**
     * Yields the Snapshots value, the module's last parameter, which is forwarded as the final
     * argument to RouteTrackerFactory.create.
     */
    private final Provider<Snapshots> snapshotsProvider;

    public ProvideRouteTrackerFactory(SdkProvidersModule module,
        Provider<SdkConfig> configSourceProvider,
        Provider<RouteDatabase> sessionProvider,
        Provider<DeliveryStore> networkProvider,
        Provider<Router> routerProvider,
        Provider<Formatter> formatterProvider,
        Provider<Storage> storageProvider,
        Provider<ErrorHandler> preferencesProvider,
        Provider<MainExecutor> mainExecutorProvider,
        Provider<io.foxtrot.android.sdk.state.StateHolder> stateHolderProvider,
        Provider<SyncScheduler> lifecycleProvider,
        Provider<io.foxtrot.android.sdk.state.NetworkState> stateWriterProvider,
        Provider<Logger> appInfoProvider,
        Provider<Snapshots> snapshotsProvider) {
        // Active only with assertions enabled. Otherwise a null provider passes construction and
        // the NullPointerException appears on the first get().
        assert module != null;
        this.module = module;
        assert configSourceProvider != null;
        this.configSourceProvider = configSourceProvider;
        assert sessionProvider != null;
        this.sessionProvider = sessionProvider;
        assert networkProvider != null;
        this.networkProvider = networkProvider;
        assert routerProvider != null;
        this.routerProvider = routerProvider;
        assert formatterProvider != null;
        this.formatterProvider = formatterProvider;
        assert storageProvider != null;
        this.storageProvider = storageProvider;
        assert preferencesProvider != null;
        this.preferencesProvider = preferencesProvider;
        assert mainExecutorProvider != null;
        this.mainExecutorProvider = mainExecutorProvider;
        assert stateHolderProvider != null;
        this.stateHolderProvider = stateHolderProvider;
        assert lifecycleProvider != null;
        this.lifecycleProvider = lifecycleProvider;
        assert stateWriterProvider != null;
        this.stateWriterProvider = stateWriterProvider;
        assert appInfoProvider != null;
        this.appInfoProvider = appInfoProvider;
        assert snapshotsProvider != null;
        this.snapshotsProvider = snapshotsProvider;
    }

    @Override public RouteTracker get() {
        return provideRouteTracker();
    }

    public RouteTracker provideRouteTracker() {
        // Argument evaluation is left to right, so configSourceProvider is queried first and
        // snapshotsProvider last, and an exception stops the sequence there. checkNotNull
        // guarantees that callers never receive a null RouteTracker.
        return Preconditions.checkNotNull(
            module.provideRouteTracker(configSourceProvider.get(),
                sessionProvider.get(),
                networkProvider.get(),
                routerProvider.get(),
                formatterProvider.get(),
                storageProvider.get(),
                preferencesProvider.get(),
                mainExecutorProvider.get(),
                stateHolderProvider.get(),
                lifecycleProvider.get(),
                stateWriterProvider.get(),
                appInfoProvider.get(),
                snapshotsProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Static form of the constructor that keeps the same parameter order and exposes only the
     * Factory interface.
     */
    public static Factory<RouteTracker> create(SdkProvidersModule module,
        Provider<SdkConfig> configSourceProvider,
        Provider<RouteDatabase> sessionProvider,
        Provider<DeliveryStore> networkProvider,
        Provider<Router> routerProvider,
        Provider<Formatter> formatterProvider,
        Provider<Storage> storageProvider,
        Provider<ErrorHandler> preferencesProvider,
        Provider<MainExecutor> mainExecutorProvider,
        Provider<io.foxtrot.android.sdk.state.StateHolder> stateHolderProvider,
        Provider<SyncScheduler> lifecycleProvider,
        Provider<io.foxtrot.android.sdk.state.NetworkState> stateWriterProvider,
        Provider<Logger> appInfoProvider,
        Provider<Snapshots> snapshotsProvider) {
        return new ProvideRouteTrackerFactory(module, configSourceProvider, sessionProvider,
            networkProvider, routerProvider, formatterProvider, storageProvider, preferencesProvider,
            mainExecutorProvider, stateHolderProvider, lifecycleProvider, stateWriterProvider,
            appInfoProvider, snapshotsProvider);
    }
}

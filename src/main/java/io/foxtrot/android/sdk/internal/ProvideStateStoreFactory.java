/*
 * Supplies the StateStore by resolving six dependencies and handing them to
 * SdkProvidersModule.provideStateStore, which calls RouteLoader.create on them in the same order.
 * The constructor stores the providers, and each get() queries them in that order and throws a
 * NullPointerException if the module returns null. Nothing is cached in this class.
 */
package io.foxtrot.android.sdk.internal;

import io.foxtrot.deps.dagger.internal.Factory;
import io.foxtrot.deps.dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProvideStateStoreFactory implements Factory<StateStore> {
    private final SdkProvidersModule module;
    private final Provider<RouteDatabase> sessionProvider;
    private final Provider<DeliveryStore> networkProvider;
    private final Provider<io.foxtrot.android.sdk.state.StateHolder> stateHolderProvider;
    private final Provider<MainExecutor> mainExecutorProvider;
    private final Provider<ErrorHandler> preferencesProvider;
    /**
     * Yields a DeliveryBackend, the last module argument. preferencesProvider yields the
     * ErrorHandler and sessionProvider yields the RouteDatabase.
     */
    private final Provider<DeliveryBackend> schedulerProvider;
    
    public ProvideStateStoreFactory(final SdkProvidersModule module, final Provider<RouteDatabase> sessionProvider, final Provider<DeliveryStore> networkProvider, final Provider<io.foxtrot.android.sdk.state.StateHolder> stateHolderProvider, final Provider<MainExecutor> mainExecutorProvider, final Provider<ErrorHandler> preferencesProvider, final Provider<DeliveryBackend> schedulerProvider) {
        assert module != null;
        this.module = module;
        assert sessionProvider != null;
        this.sessionProvider = sessionProvider;
        assert networkProvider != null;
        this.networkProvider = networkProvider;
        assert stateHolderProvider != null;
        this.stateHolderProvider = stateHolderProvider;
        assert mainExecutorProvider != null;
        this.mainExecutorProvider = mainExecutorProvider;
        assert preferencesProvider != null;
        this.preferencesProvider = preferencesProvider;
        assert schedulerProvider != null;
        this.schedulerProvider = schedulerProvider;
    }
    
    @Override
    public StateStore get() {
        return this.provideStateStore();
    }
    
    public StateStore provideStateStore() {
        // Each call asks all six providers again and calls the module again; the result is never
        // stored here.
        return Preconditions.checkNotNull(this.module.provideStateStore(this.sessionProvider.get(), this.networkProvider.get(), this.stateHolderProvider.get(), this.mainExecutorProvider.get(), this.preferencesProvider.get(), this.schedulerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }
    
    /**
     * The numbered parameters follow the constructor's order, so provider3 becomes
     * stateHolderProvider.
     */
    public static Factory<StateStore> create(final SdkProvidersModule module, final Provider<RouteDatabase> provider, final Provider<DeliveryStore> provider2, final Provider<io.foxtrot.android.sdk.state.StateHolder> provider3, final Provider<MainExecutor> provider4, final Provider<ErrorHandler> provider5, final Provider<DeliveryBackend> provider6) {
        return new ProvideStateStoreFactory(module, provider, provider2, provider3, provider4, provider5, provider6);
    }
}

/*
 * Supplies the TeardownManager returned by SdkProvidersModule.provideEngine, which the module
 * builds with TeardownController.create from eleven dependencies. The factory stores one provider
 * per dependency at construction and resolves all of them only when get() runs, following the
 * order of the module method's parameters. A null result from the module is rejected with a
 * NullPointerException. No instance is kept, so every get() goes through the module again.
 */
package io.foxtrot.android.sdk.internal;

import android.content.Context;

import io.foxtrot.deps.dagger.internal.Factory;
import io.foxtrot.deps.dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProvideEngineFactory implements Factory<TeardownManager> {
    private final SdkProvidersModule module;
    private final Provider<Environment2> environmentProvider;
    /**
     * Must yield the executor that the module method expects under the qualifier
     * main-single-thread-executor. The qualifier sits on the module parameter, so whoever builds
     * this factory has to pass the matching provider.
     */
    private final Provider<MainExecutor> mainExecutorProvider;
    private final Provider<Context> contextProvider;
    /**
     * Yields a DeliveryStore, and reachabilityProvider yields a KeyValueStorage; the types, not
     * the field names, decide which module parameter each one fills.
     */
    private final Provider<DeliveryStore> networkProvider;
    private final Provider<KeyValueStorage> reachabilityProvider;
    private final Provider<Bridge> bridgeProvider;
    private final Provider<RouteDatabase> sessionProvider;
    private final Provider<Parser> parserProvider;
    private final Provider<Dispatcher> dispatcherProvider;
    private final Provider<ReadinessState> accountProvider;
    private final Provider<io.foxtrot.android.sdk.events.EventBus> eventBusProvider;
    
    public ProvideEngineFactory(final SdkProvidersModule module, final Provider<Environment2> environmentProvider, final Provider<MainExecutor> mainExecutorProvider, final Provider<Context> contextProvider, final Provider<DeliveryStore> networkProvider, final Provider<KeyValueStorage> reachabilityProvider, final Provider<Bridge> bridgeProvider, final Provider<RouteDatabase> sessionProvider, final Provider<Parser> parserProvider, final Provider<Dispatcher> dispatcherProvider, final Provider<ReadinessState> accountProvider, final Provider<io.foxtrot.android.sdk.events.EventBus> eventBusProvider) {
        // Like the checks below, this one fires only with assertions enabled. Otherwise a null is
        // stored and later surfaces from get() as a NullPointerException.
        assert module != null;
        this.module = module;
        assert environmentProvider != null;
        this.environmentProvider = environmentProvider;
        assert mainExecutorProvider != null;
        this.mainExecutorProvider = mainExecutorProvider;
        assert contextProvider != null;
        this.contextProvider = contextProvider;
        assert networkProvider != null;
        this.networkProvider = networkProvider;
        assert reachabilityProvider != null;
        this.reachabilityProvider = reachabilityProvider;
        assert bridgeProvider != null;
        this.bridgeProvider = bridgeProvider;
        assert sessionProvider != null;
        this.sessionProvider = sessionProvider;
        assert parserProvider != null;
        this.parserProvider = parserProvider;
        assert dispatcherProvider != null;
        this.dispatcherProvider = dispatcherProvider;
        assert accountProvider != null;
        this.accountProvider = accountProvider;
        assert eventBusProvider != null;
        this.eventBusProvider = eventBusProvider;
    }
    
    @Override
    public TeardownManager get() {
        return this.provideEngine();
    }
    
    public TeardownManager provideEngine() {
        // Each provider is queried once per call, left to right. If one throws, the rest are not
        // asked and no TeardownManager is built.
        return Preconditions.checkNotNull(this.module.provideEngine(this.environmentProvider.get(), this.mainExecutorProvider.get(), this.contextProvider.get(), this.networkProvider.get(), this.reachabilityProvider.get(), this.bridgeProvider.get(), this.sessionProvider.get(), this.parserProvider.get(), this.dispatcherProvider.get(), this.accountProvider.get(), this.eventBusProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }
    
    /**
     * The parameters are numbered, but each position maps one to one onto the constructor's:
     * provider4 becomes networkProvider and provider11 becomes eventBusProvider.
     */
    public static Factory<TeardownManager> create(final SdkProvidersModule module, final Provider<Environment2> provider, final Provider<MainExecutor> provider2, final Provider<Context> provider3, final Provider<DeliveryStore> provider4, final Provider<KeyValueStorage> provider5, final Provider<Bridge> provider6, final Provider<RouteDatabase> provider7, final Provider<Parser> provider8, final Provider<Dispatcher> provider9, final Provider<ReadinessState> provider10, final Provider<io.foxtrot.android.sdk.events.EventBus> provider11) {
        return new ProvideEngineFactory(module, provider, provider2, provider3, provider4, provider5, provider6, provider7, provider8, provider9, provider10, provider11);
    }
}

/*
 * Builds the EventCache by resolving a Logger, a Context, a SyncScheduler and an SdkConfig from
 * their providers. It passes them to SdkProvidersModule.provideEventCache, which converts the
 * config with CacheFactory.fromConfig before calling CacheFactory.create. Resolution happens on
 * every get(), and a null module result raises a NullPointerException.
 */
package io.foxtrot.android.sdk.internal;

import android.content.Context;

import io.foxtrot.deps.dagger.internal.Factory;
import io.foxtrot.deps.dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProvideEventCacheFactory implements Factory<EventCache> {
    private final SdkProvidersModule module;
    private final Provider<Logger> appInfoProvider;
    private final Provider<Context> contextProvider;
    private final Provider<SyncScheduler> lifecycleProvider;
    /**
     * The SdkConfig is passed last, matching the module signature. The module converts it into
     * cache options rather than passing it through.
     */
    private final Provider<SdkConfig> configSourceProvider;
    
    public ProvideEventCacheFactory(final SdkProvidersModule module, final Provider<Logger> appInfoProvider, final Provider<Context> contextProvider, final Provider<SyncScheduler> lifecycleProvider, final Provider<SdkConfig> configSourceProvider) {
        assert module != null;
        this.module = module;
        assert appInfoProvider != null;
        this.appInfoProvider = appInfoProvider;
        assert contextProvider != null;
        this.contextProvider = contextProvider;
        assert lifecycleProvider != null;
        this.lifecycleProvider = lifecycleProvider;
        assert configSourceProvider != null;
        this.configSourceProvider = configSourceProvider;
    }
    
    @Override
    public EventCache get() {
        return this.provideEventCache();
    }
    
    public EventCache provideEventCache() {
        // The providers are asked in parameter order on each call, so no value is remembered from
        // one call to the next.
        return Preconditions.checkNotNull(this.module.provideEventCache(this.appInfoProvider.get(), this.contextProvider.get(), this.lifecycleProvider.get(), this.configSourceProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }
    
    public static Factory<EventCache> create(final SdkProvidersModule module, final Provider<Logger> provider, final Provider<Context> provider2, final Provider<SyncScheduler> provider3, final Provider<SdkConfig> provider4) {
        return new ProvideEventCacheFactory(module, provider, provider2, provider3, provider4);
    }
}

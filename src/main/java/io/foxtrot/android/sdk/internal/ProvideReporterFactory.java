/*
 * Supplies the Reporter by resolving seven dependencies and passing them to
 * SdkProvidersModule.provideReporter, which forwards them unchanged to ReporterFactory.create. The
 * providers are stored at construction and queried on each get() in parameter order. A null from
 * the module is rejected with a NullPointerException, and no instance is held here.
 */
package io.foxtrot.android.sdk.internal;

import io.foxtrot.deps.dagger.internal.Factory;
import io.foxtrot.deps.dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProvideReporterFactory implements Factory<Reporter> {
    private final SdkProvidersModule module;
    private final Provider<DeliveryBackend> schedulerProvider;
    /**
     * Yields a LogStore, while storageProvider yields a Storage. Both are passed, as two separate
     * module arguments.
     */
    private final Provider<LogStore> sensorsProvider;
    private final Provider<Storage> storageProvider;
    private final Provider<DeliveryStore> networkProvider;
    private final Provider<io.foxtrot.android.sdk.device.Battery> batteryProvider;
    private final Provider<io.foxtrot.android.sdk.events.EventFactory> eventFactoryProvider;
    /**
     * Yields the Permissions value that the module takes as its last argument.
     */
    private final Provider<Permissions> permissionsProvider;
    
    public ProvideReporterFactory(final SdkProvidersModule module, final Provider<DeliveryBackend> schedulerProvider, final Provider<LogStore> sensorsProvider, final Provider<Storage> storageProvider, final Provider<DeliveryStore> networkProvider, final Provider<io.foxtrot.android.sdk.device.Battery> batteryProvider, final Provider<io.foxtrot.android.sdk.events.EventFactory> eventFactoryProvider, final Provider<Permissions> permissionsProvider) {
        assert module != null;
        this.module = module;
        assert schedulerProvider != null;
        this.schedulerProvider = schedulerProvider;
        assert sensorsProvider != null;
        this.sensorsProvider = sensorsProvider;
        assert storageProvider != null;
        this.storageProvider = storageProvider;
        assert networkProvider != null;
        this.networkProvider = networkProvider;
        assert batteryProvider != null;
        this.batteryProvider = batteryProvider;
        assert eventFactoryProvider != null;
        this.eventFactoryProvider = eventFactoryProvider;
        assert permissionsProvider != null;
        this.permissionsProvider = permissionsProvider;
    }
    
    @Override
    public Reporter get() {
        return this.provideReporter();
    }
    
    public Reporter provideReporter() {
        // The providers are asked left to right. If one throws, the remaining ones are skipped and
        // the module is not called.
        return Preconditions.checkNotNull(this.module.provideReporter(this.schedulerProvider.get(), this.sensorsProvider.get(), this.storageProvider.get(), this.networkProvider.get(), this.batteryProvider.get(), this.eventFactoryProvider.get(), this.permissionsProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }
    
    /**
     * The numbered parameters map in order onto the constructor, so provider5 becomes
     * batteryProvider.
     */
    public static Factory<Reporter> create(final SdkProvidersModule module, final Provider<DeliveryBackend> provider, final Provider<LogStore> provider2, final Provider<Storage> provider3, final Provider<DeliveryStore> provider4, final Provider<io.foxtrot.android.sdk.device.Battery> provider5, final Provider<io.foxtrot.android.sdk.events.EventFactory> provider6, final Provider<Permissions> provider7) {
        return new ProvideReporterFactory(module, provider, provider2, provider3, provider4, provider5, provider6, provider7);
    }
}

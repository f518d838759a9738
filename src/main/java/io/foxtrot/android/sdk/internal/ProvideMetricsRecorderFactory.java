/*
 * Produces the MetricsRecorder by gathering ten dependencies from providers and calling
 * SdkProvidersModule.provideMetricsRecorder. That method turns the SdkConfig into options through
 * MetricsFactory.fromConfig and passes them with the rest to MetricsFactory.create. Construction
 * only stores the providers, and get() resolves each of them in parameter order. A null return
 * from the module ends in a NullPointerException, and since no result is kept, every get() reaches
 * the module again.
 */
package io.foxtrot.android.sdk.internal;

import android.content.Context;

import io.foxtrot.android.sdk.device.StartMetricRecordingReceiver;
import io.foxtrot.deps.dagger.internal.Factory;
import io.foxtrot.deps.dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProvideMetricsRecorderFactory implements Factory<io.foxtrot.android.sdk.device.metrics.MetricsRecorder> {
    private final SdkProvidersModule module;
    private final Provider<SdkConfig> configSourceProvider;
    /**
     * Yields a DeliveryBackend, which the module passes on as the second argument to
     * MetricsFactory.create.
     */
    private final Provider<DeliveryBackend> schedulerProvider;
    private final Provider<Storage> storageProvider;
    private final Provider<Dispatcher> dispatcherProvider;
    /**
     * Yields an ErrorHandler, and appInfoProvider yields a Logger; these types decide where each
     * value lands in the module call.
     */
    private final Provider<ErrorHandler> preferencesProvider;
    private final Provider<MainExecutor> mainExecutorProvider;
    private final Provider<Logger> appInfoProvider;
    private final Provider<SyncScheduler> lifecycleProvider;
    /**
     * Supplies the StartMetricRecordingReceiver, which the module forwards unchanged to
     * MetricsFactory.create.
     */
    private final Provider<StartMetricRecordingReceiver> startMetricRecordingReceiverProvider;
    private final Provider<Context> contextProvider;
    
    public ProvideMetricsRecorderFactory(final SdkProvidersModule module, final Provider<SdkConfig> configSourceProvider, final Provider<DeliveryBackend> schedulerProvider, final Provider<Storage> storageProvider, final Provider<Dispatcher> dispatcherProvider, final Provider<ErrorHandler> preferencesProvider, final Provider<MainExecutor> mainExecutorProvider, final Provider<Logger> appInfoProvider, final Provider<SyncScheduler> lifecycleProvider, final Provider<StartMetricRecordingReceiver> startMetricRecordingReceiverProvider, final Provider<Context> contextProvider) {
        // Checked only when assertions are enabled. With them off, a null here is stored and fails
        // later with a NullPointerException inside get().
        assert module != null;
        this.module = module;
        assert configSourceProvider != null;
        this.configSourceProvider = configSourceProvider;
        assert schedulerProvider != null;
        this.schedulerProvider = schedulerProvider;
        assert storageProvider != null;
        this.storageProvider = storageProvider;
        assert dispatcherProvider != null;
        this.dispatcherProvider = dispatcherProvider;
        assert preferencesProvider != null;
        this.preferencesProvider = preferencesProvider;
        assert mainExecutorProvider != null;
        this.mainExecutorProvider = mainExecutorProvider;
        assert appInfoProvider != null;
        this.appInfoProvider = appInfoProvider;
        assert lifecycleProvider != null;
        this.lifecycleProvider = lifecycleProvider;
        assert startMetricRecordingReceiverProvider != null;
        this.startMetricRecordingReceiverProvider = startMetricRecordingReceiverProvider;
        assert contextProvider != null;
        this.contextProvider = contextProvider;
    }
    
    @Override
    public io.foxtrot.android.sdk.device.metrics.MetricsRecorder get() {
        return this.provideMetricsRecorder();
    }
    
    public io.foxtrot.android.sdk.device.metrics.MetricsRecorder provideMetricsRecorder() {
        // The module receives the values in exactly this order, with the Context requested last,
        // after the receiver. An exception from any provider stops the call before the module
        // runs.
        return Preconditions.checkNotNull(this.module.provideMetricsRecorder(this.configSourceProvider.get(), this.schedulerProvider.get(), this.storageProvider.get(), this.dispatcherProvider.get(), this.preferencesProvider.get(), this.mainExecutorProvider.get(), this.appInfoProvider.get(), this.lifecycleProvider.get(), this.startMetricRecordingReceiverProvider.get(), this.contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }
    
    /**
     * Each numbered parameter keeps its position: provider lands in configSourceProvider and
     * provider10 lands in contextProvider.
     */
    public static Factory<io.foxtrot.android.sdk.device.metrics.MetricsRecorder> create(final SdkProvidersModule module, final Provider<SdkConfig> provider, final Provider<DeliveryBackend> provider2, final Provider<Storage> provider3, final Provider<Dispatcher> provider4, final Provider<ErrorHandler> provider5, final Provider<MainExecutor> provider6, final Provider<Logger> provider7, final Provider<SyncScheduler> provider8, final Provider<StartMetricRecordingReceiver> provider9, final Provider<Context> provider10) {
        return new ProvideMetricsRecorderFactory(module, provider, provider2, provider3, provider4, provider5, provider6, provider7, provider8, provider9, provider10);
    }
}

/*
 * Builds the Controller by pulling fourteen dependencies from their providers and handing them to
 * SdkProvidersModule.provideController. The constructor, or the static create method, only stores
 * the module and the providers, and nothing is resolved until get() is called. Each get() asks
 * every provider for a value in parameter order, passes the values to the module, and rejects a
 * null result with a NullPointerException. No built Controller is kept, so repeated get() calls
 * run the module method again.
 */
package io.foxtrot.android.sdk.internal;

import android.content.Context;

import io.foxtrot.deps.dagger.internal.Factory;
import io.foxtrot.deps.dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProvideControllerFactory implements Factory<Controller> {
    /**
     * Module whose provideController method does the construction; this class only gathers its
     * arguments.
     */
    private final SdkProvidersModule module;
    /**
     * Yields the ReadinessState that becomes the module's first argument. In the same way,
     * senderProvider yields a LocationSyncController and telemetryProvider a SessionController,
     * and the types decide which parameter each one fills.
     */
    private final Provider<ReadinessState> accountProvider;
    private final Provider<LocationSyncController> senderProvider;
    private final Provider<Queue> queueProvider;
    private final Provider<RouteTracker> routeTrackerProvider;
    private final Provider<Auth> authProvider;
    private final Provider<io.foxtrot.android.sdk.device.DeviceInfo2> deviceInfoProvider;
    private final Provider<io.foxtrot.android.sdk.device.metrics.MetricsRecorder> metricsRecorderProvider;
    private final Provider<SessionController> telemetryProvider;
    private final Provider<Context> contextProvider;
    private final Provider<Notifier> notifierProvider;
    private final Provider<Bridge> bridgeProvider;
    private final Provider<io.foxtrot.android.sdk.state.StateCache> stateCacheProvider;
    private final Provider<io.foxtrot.android.sdk.state.StateHolder> stateHolderProvider;
    private final Provider<Broadcaster> broadcasterProvider;

    public ProvideControllerFactory(SdkProvidersModule module,
        Provider<ReadinessState> accountProvider,
        Provider<LocationSyncController> senderProvider,
        Provider<Queue> queueProvider,
        Provider<RouteTracker> routeTrackerProvider,
        Provider<Auth> authProvider,
        Provider<io.foxtrot.android.sdk.device.DeviceInfo2> deviceInfoProvider,
        Provider<io.foxtrot.android.sdk.device.metrics.MetricsRecorder> metricsRecorderProvider,
        Provider<SessionController> telemetryProvider,
        Provider<Context> contextProvider,
        Provider<Notifier> notifierProvider,
        Provider<Bridge> bridgeProvider,
        Provider<io.foxtrot.android.sdk.state.StateCache> stateCacheProvider,
        Provider<io.foxtrot.android.sdk.state.StateHolder> stateHolderProvider,
        Provider<Broadcaster> broadcasterProvider) {
        // Java checks each of these asserts only when assertions are enabled. With them off, a
        // null provider is stored without complaint and the failure shows up as a
        // NullPointerException on the first get().
        assert module != null;
        this.module = module;
        assert accountProvider != null;
        this.accountProvider = accountProvider;
        assert senderProvider != null;
        this.senderProvider = senderProvider;
        assert queueProvider != null;
        this.queueProvider = queueProvider;
        assert routeTrackerProvider != null;
        this.routeTrackerProvider = routeTrackerProvider;
        assert authProvider != null;
        this.authProvider = authProvider;
        assert deviceInfoProvider != null;
        this.deviceInfoProvider = deviceInfoProvider;
        assert metricsRecorderProvider != null;
        this.metricsRecorderProvider = metricsRecorderProvider;
        assert telemetryProvider != null;
        this.telemetryProvider = telemetryProvider;
        assert contextProvider != null;
        this.contextProvider = contextProvider;
        assert notifierProvider != null;
        this.notifierProvider = notifierProvider;
        assert bridgeProvider != null;
        this.bridgeProvider = bridgeProvider;
        assert stateCacheProvider != null;
        this.stateCacheProvider = stateCacheProvider;
        assert stateHolderProvider != null;
        this.stateHolderProvider = stateHolderProvider;
        assert broadcasterProvider != null;
        this.broadcasterProvider = broadcasterProvider;
    }

    /**
     * Delegates to provideController, so code holding only the Factory interface and code using
     * this class directly take the same construction path.
     */
    @Override public Controller get() {
        return provideController();
    }

    public Controller provideController() {
        // Java evaluates arguments left to right, so the providers are queried in exactly this
        // order, and an exception from one means the later ones are never asked. checkNotNull
        // turns a null from the module into an immediate NullPointerException with the message
        // below instead of passing null onward.
        return Preconditions.checkNotNull(
            module.provideController(accountProvider.get(),
                senderProvider.get(),
                queueProvider.get(),
                routeTrackerProvider.get(),
                authProvider.get(),
                deviceInfoProvider.get(),
                metricsRecorderProvider.get(),
                telemetryProvider.get(),
                contextProvider.get(),
                notifierProvider.get(),
                bridgeProvider.get(),
                stateCacheProvider.get(),
                stateHolderProvider.get(),
                broadcasterProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Static equivalent of the constructor that returns the instance typed as Factory<Controller>,
     * so callers depend only on the interface.
     */
    public static Factory<Controller> create(SdkProvidersModule module,
        Provider<ReadinessState> accountProvider,
        Provider<LocationSyncController> senderProvider,
        Provider<Queue> queueProvider,
        Provider<RouteTracker> routeTrackerProvider,
        Provider<Auth> authProvider,
        Provider<io.foxtrot.android.sdk.device.DeviceInfo2> deviceInfoProvider,
        Provider<io.foxtrot.android.sdk.device.metrics.MetricsRecorder> metricsRecorderProvider,
        Provider<SessionController> telemetryProvider,
        Provider<Context> contextProvider,
        Provider<Notifier> notifierProvider,
        Provider<Bridge> bridgeProvider,
        Provider<io.foxtrot.android.sdk.state.StateCache> stateCacheProvider,
        Provider<io.foxtrot.android.sdk.state.StateHolder> stateHolderProvider,
        Provider<Broadcaster> broadcasterProvider) {
        return new ProvideControllerFactory(module, accountProvider, senderProvider, queueProvider,
            routeTrackerProvider, authProvider, deviceInfoProvider, metricsRecorderProvider,
            telemetryProvider, contextProvider, notifierProvider, bridgeProvider, stateCacheProvider,
            stateHolderProvider, broadcasterProvider);
    }
}

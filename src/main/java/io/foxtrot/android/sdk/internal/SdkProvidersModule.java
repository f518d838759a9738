/*
 * Defines how each SDK service is assembled: every method receives already-built dependencies and
 * returns the result of one static factory call, and the class keeps no fields. Factories such as
 * ProvideControllerFactory call these methods with values pulled from providers, so the parameter
 * order here must match the order those factories pass. Several methods first convert the
 * SdkConfig into component options through a fromConfig call. Methods that take a MainExecutor
 * require the one qualified as main-single-thread-executor. Nothing in this class remembers a
 * returned value, despite the @Singleton markings.
 */
package io.foxtrot.android.sdk.internal;

import android.content.Context;

import io.foxtrot.android.sdk.device.StartMetricRecordingReceiver;

import javax.inject.Named;
import javax.inject.Singleton;

public class SdkProvidersModule {

    /**
     * Builds the TeardownManager through TeardownController.create, passing all eleven parameters
     * in the order received. ProvideEngineFactory supplies them from providers, so adding a
     * parameter here needs a matching provider and argument there.
     */
    @Singleton
    public TeardownManager provideEngine(Environment2 environment,
                                       @Named("main-single-thread-executor") MainExecutor
                                               executor,
                                       Context context,
                                       DeliveryStore networkState,
                                       KeyValueStorage keyValues,
                                       Bridge bridge,
                                       RouteDatabase sessionState,
                                       Parser parser,
                                       Dispatcher dispatcher,
                                       ReadinessState accountState,
                                       io.foxtrot.android.sdk.events.EventBus eventBus) {
        return TeardownController.create(environment, executor,
                context, networkState, keyValues, bridge, sessionState, parser, dispatcher, accountState, eventBus);
    }

    /**
     * Calls RouteLoader.create on the six parameters in declaration order. Parameters named like
     * their types, such as RouteDatabase, take precedence over the type name inside the body, so a
     * static member of that type would need a fully qualified name.
     */
    @Singleton
    public StateStore provideStateStore(RouteDatabase RouteDatabase,
                                        DeliveryStore DeliveryStore,
                                        io.foxtrot.android.sdk.state.StateHolder StateHolder,
                                        @Named("main-single-thread-executor") MainExecutor
                                                        executor,
                                        ErrorHandler errorHandler,
                                        DeliveryBackend scheduler) {
        return RouteLoader.create(RouteDatabase, DeliveryStore, StateHolder, executor, errorHandler, scheduler);
    }

    /**
     * Assembles DeliveryOperations with DeliveryOperationsImpl.create, but the argument order
     * differs from the parameter order: the SdkState is passed before the ErrorHandler. A new
     * argument should follow the create call's order, not this list's.
     */
    @Singleton
    public DeliveryOperations provideStateTracker(RouteDatabase RouteDatabase,
                                                  DeliveryStore DeliveryStore,
                                                  DeliveryBackend DeliveryBackend,
                                                  @Named("main-single-thread-executor") MainExecutor
                                                              executor,
                                                  ErrorHandler errorHandler,
                                                  io.foxtrot.android.sdk.state.SdkState UserState,
                                                  io.foxtrot.android.sdk.state.StateHolder StateHolder,
                                                  Analytics Analytics) {
        return DeliveryOperationsImpl.create(RouteDatabase, DeliveryStore, DeliveryBackend, executor, UserState,
                errorHandler, StateHolder, Analytics);
    }

    /**
     * Converts the SdkConfig with RouteTrackerFactory.fromConfig and passes the result first. The
     * other arguments follow the parameter list, except that the SyncScheduler goes before the
     * StateHolder. The parameter named provider is the Snapshots value and is forwarded last.
     */
    @Singleton
    public RouteTracker provideRouteTracker(SdkConfig configSource,
                                                     RouteDatabase RouteDatabase,
                                                     DeliveryStore DeliveryStore,
                                                     Router Router,
                                                     Formatter formatter,
                                                     Storage logStore,
                                                     ErrorHandler errorHandler,
                                                     @Named("main-single-thread-executor") MainExecutor
                                                                 executor,
                                                     io.foxtrot.android.sdk.state.StateHolder StateHolder,
                                                     SyncScheduler lifecycle,
                                                     io.foxtrot.android.sdk.state.NetworkState NetworkState,
                                                     Logger appInfo,
                                                     Snapshots provider) {
        return RouteTrackerFactory.create(RouteTrackerFactory.fromConfig(configSource), RouteDatabase, DeliveryStore, Router,
                formatter, logStore, errorHandler, executor, lifecycle, StateHolder, NetworkState, appInfo, provider);
    }

    /**
     * Forwards all seven parameters unchanged and in order to ReporterFactory.create. The Storage
     * and the LogStore are separate arguments.
     */
    @Singleton
    public Reporter provideReporter(DeliveryBackend DeliveryBackend,
                                        LogStore sensors,
                                        Storage logStore,
                                        DeliveryStore DeliveryStore,
                                        io.foxtrot.android.sdk.device.Battery battery,
                                        io.foxtrot.android.sdk.events.EventFactory EventFactory,
                                        Permissions EventsStore) {
        return ReporterFactory.create(DeliveryBackend, sensors, logStore, DeliveryStore, battery, EventFactory, EventsStore);
    }

    /**
     * Derives options from the SdkConfig with MetricsFactory.fromConfig, then passes them and the
     * other nine parameters, in declaration order, to MetricsFactory.create.
     */
    @Singleton
    public io.foxtrot.android.sdk.device.metrics.MetricsRecorder provideMetricsRecorder(SdkConfig configSource,
                                                                              DeliveryBackend DeliveryBackend,
                                                                              Storage logStore,
                                                                              Dispatcher dispatcher,
                                                                              ErrorHandler errorHandler,
                                                                              @Named("main-single-thread-executor") MainExecutor
                                                                                          executor,
                                                                              Logger appInfo,
                                                                              SyncScheduler lifecycle,
                                                                              StartMetricRecordingReceiver
                                                                                          startMetricRecordingReceiver,
                                                                              Context context) {
        return io.foxtrot.android.sdk.device.metrics.MetricsFactory.create(
                io.foxtrot.android.sdk.device.metrics.MetricsFactory.fromConfig(configSource),
                DeliveryBackend, logStore, dispatcher, errorHandler, executor, appInfo, lifecycle, startMetricRecordingReceiver, context);
    }

    /**
     * Calls CacheFactory.create with the Logger, the Context and the SyncScheduler, plus options
     * derived from the SdkConfig. The config is the last parameter and is converted before it is
     * passed.
     */
    @Singleton
    public EventCache provideEventCache(Logger appInfo,
                                   Context context,
                                   SyncScheduler lifecycle,
                                   SdkConfig configSource) {
        return CacheFactory.create(appInfo, context, lifecycle, CacheFactory.fromConfig(configSource));
    }

    /**
     * Builds the SessionController with RouteActivityController.create, first converting the
     * SdkConfig through RouteActivityController.fromConfig. The remaining seven parameters go
     * through in declaration order.
     */
    @Singleton
    public SessionController provideTelemetry(SdkConfig configSource,
                                      DeliveryBackend DeliveryBackend,
                                      Storage logStore,
                                      Parser parser,
                                      ErrorHandler errorHandler,
                                      @Named("main-single-thread-executor") MainExecutor
                                                  executor,
                                      Logger appInfo,
                                      DeliveryStore DeliveryStore) {
        return RouteActivityController.create(RouteActivityController.fromConfig(configSource), DeliveryBackend, logStore, parser, errorHandler, executor, appInfo, DeliveryStore);
    }

    /**
     * Hands all fourteen parameters, in the same order, to ControllerFactory.create.
     * ProvideControllerFactory relies on this order when it calls the method.
     */
    @Singleton
    public Controller provideController(ReadinessState accountState,
                                    LocationSyncController sender,
                                    Queue queue,
                                    RouteTracker RouteTracker,
                                    Auth Auth,
                                    io.foxtrot.android.sdk.device.DeviceInfo2 deviceInfo,
                                    io.foxtrot.android.sdk.device.metrics.MetricsRecorder metricsRecorder,
                                    SessionController sessionController,
                                    Context context,
                                    Notifier notifier,
                                    Bridge bridge,
                                    io.foxtrot.android.sdk.state.StateCache stateCache,
                                    io.foxtrot.android.sdk.state.StateHolder StateHolder,
                                    Broadcaster broadcaster) {
        return ControllerFactory.create(accountState, sender, queue, RouteTracker, Auth, deviceInfo, metricsRecorder, sessionController, context, notifier, bridge, stateCache, StateHolder, broadcaster);
    }

    /**
     * Wraps DeviceFactory.create around the single Hardware dependency.
     */
    @Singleton
    public io.foxtrot.android.sdk.device.DeviceInfo2 provideDeviceInfo(Hardware hardware) {
        return io.foxtrot.android.sdk.device.DeviceFactory.create(hardware);
    }

    /**
     * Builds the EventBus from the EventFactory, options derived from the SdkConfig through
     * EventsFactory.Options.fromConfig, and the value of handlerProvider.get(). That value is read
     * once, at the moment this method runs.
     */
    @Singleton
    public io.foxtrot.android.sdk.events.EventBus provideEventBus(io.foxtrot.android.sdk.events.EventFactory factory,
                                                                  SdkConfig configSource,
                                                                  io.foxtrot.android.sdk.HandlerProvider handlerProvider) {
        return io.foxtrot.android.sdk.events.EventsFactory.create(factory,
                io.foxtrot.android.sdk.events.EventsFactory.Options.fromConfig(configSource), handlerProvider.get());
    }

    /**
     * Passes all eight parameters, in declaration order, to SnapshotsFactory.create. This includes
     * the Timer2, which no other method in this class takes.
     */
    @Singleton
    public io.foxtrot.android.sdk.route.snapshot.SnapshotStore provideSnapshotStore(Snapshots provider,
                                                                      @Named("main-single-thread-executor") MainExecutor
                                                                                  executor,
                                                                      Router Router,
                                                                      Timer2 timer,
                                                                      SyncScheduler lifecycle,
                                                                      DeliveryBackend DeliveryBackend,
                                                                      RouteDatabase RouteDatabase,
                                                                      DeliveryStore DeliveryStore) {
        return io.foxtrot.android.sdk.route.snapshot.SnapshotsFactory.create(provider, executor, Router, timer, lifecycle, DeliveryBackend, RouteDatabase, DeliveryStore);
    }
}

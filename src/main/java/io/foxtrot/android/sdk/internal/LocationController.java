/*
 * Starts and stops location tracking as login, hibernation and remote config change. create wires
 * up two requesters and registers a listener that calls isReady when a login is present and
 * isSyncing when it is not. Config changes go through applyConfig, which stops tracking and then
 * tries to restart it. isReady and isSyncing share the started flag under lock: the first
 * registers the provider-change receiver, saves the login token and starts every requester, and
 * the second undoes this.
 */
package io.foxtrot.android.sdk.internal;

import android.content.Context;
import android.content.IntentFilter;
import android.location.LocationManager;

import io.foxtrot.android.sdk.device.metrics.collectors.receivers.LocationProviderListener;
import io.foxtrot.android.sdk.location.LocationMapper;
import io.foxtrot.common.core.models.LocationFix;
import io.foxtrot.deps.annimon.stream.Stream;
import io.foxtrot.deps.google.guava.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

public class LocationController implements ReadinessState {
  public static LocationController create(
      LocationManager locationManager,
      SyncScheduler listenerRegistry,
      Storage locationProvider,
      LocationConfig locationConfig,
      Context context,
      LocationClient locationClient,
      Logger logger,
      LocationProviderListener listener) {
    // Requesters start and stop in list order: the Play-services requester first, then the native
    // one.
    List<LocationRequester> locationRequesters = new ArrayList<>();
    locationRequesters.add(PlayLocationRequester.create(context, locationClient));
    locationRequesters.add(NativeLocationRequester.create(context, locationManager));
    final LocationController locationTracker =
        new LocationController(
            locationProvider, locationConfig, locationRequesters, context, logger, listener);
    listenerRegistry.addListener(
        new ConfigListener() {
          @Override
          public void onStateChanged() {
            final boolean loggedIn = locationProvider.getLogin().isPresent();
            if (loggedIn) {
              locationTracker.isReady();
            } else {
              locationTracker.isSyncing();
            }
          }

          @Override
          public void onConfigChanged(RemoteConfig settings) {
            locationTracker.applyConfig(configFromSettings(settings));
          }
        });
    return locationTracker;
  }

  private final LocationProviderListener receiver;
  private final Object lock = new Object();
  private final Storage locationProvider;
  private final Collection<LocationRequester> listeners;
  private final Context context;
  private final Logger logger;
  private final AtomicReference<LocationConfig> config;
  /**
   * Guarded by lock; true between a successful isReady and the next isSyncing.
   */
  private boolean started = false;

  private LocationController(
      Storage locationProvider,
      LocationConfig locationConfig,
      List<LocationRequester> locationRequesters,
      Context context,
      Logger logger,
      LocationProviderListener receiver) {
    this.locationProvider = locationProvider;
    this.listeners = ImmutableList.copyOf(locationRequesters);
    this.config = new AtomicReference<>(locationConfig);
    this.context = context;
    this.logger = logger;
    this.receiver = receiver;
  }

  /**
   * Returns early when ConfigRefs.update reports false. Example: a new config with hibernating
   * true makes isSyncing stop the requesters, and isReady then returns false, so tracking stays
   * off until a later config clears the flag.
   */
  private void applyConfig(LocationConfig newConfig) {
    if (!ConfigRefs.update(config, newConfig)) {
      return;
    }
    logger.info(
        StringFormatter.format(
            "Updated config for LocationController. %s", String.valueOf(newConfig)));
    isSyncing();
    isReady();
  }

  public LocationConfig getConfig() {
    return config.get();
  }

  public static LocationConfig configFromSettings(RemoteConfig settings) {
    long interval = settings.getLong("sdk.location.interval_in_millis");
    long minTimeMillis = settings.getLong("sdk.location.fastest_interval_in_millis");
    // The remote value is read as an integer, so only whole meters reach the float.
    float minDistanceMeters =
        settings.getInteger("sdk.location.smallest_displacement_in_meters").intValue();
    Set<LocationProvider> enabledProviders =
        LocationProvider.parseList(settings.getString("sdk.location.enabled_providers"));
    // A missing hibernate key counts as not hibernating.
    Boolean hibernating = settings.getBoolean("sdk.hibernate").orElse(false);
    return LocationConfig.builder()
        .setInterval(interval)
        .setMinTimeMillis(minTimeMillis)
        .setMinDistanceMeters(minDistanceMeters)
        .setEnabledProviders(enabledProviders)
        .setHibernating(hibernating)
        .build();
  }

  @Override
  public boolean isReady() {
    synchronized (lock) {
      // All three conditions must hold: not already started, not hibernating, and a login present.
      // Otherwise nothing changes and false is returned.
      if (!started && !config.get().isHibernating() && locationProvider.getLogin().isPresent()) {
        this.registerReceiver();

        locationProvider.getLogin().ifPresent(this::updateLocationSettings);
        // Read once so that every requester starts with the same config, even if the field is
        // replaced meanwhile.
        final LocationConfig config = getConfig();
        Stream.of(listeners)
            .forEach(locationRequester -> notifyConfigured(config, locationRequester));
        started = true;
        return true;
      } else {
        return false;
      }
    }
  }

  private void updateLocationSettings(LocationFix login) {
    LocationMapper.saveAuthToken(context, login.getToken());
  }

  private static void notifyConfigured(LocationConfig config, LocationRequester locationRequester) {
    locationRequester.start(config);
  }

  @Override
  public boolean isSyncing() {
    synchronized (lock) {
      // Returns true in both branches; only a started controller has anything to undo.
      if (started) {
        unregisterReceiver();
        Stream.of(listeners).forEach(locationRequester -> notifyStopped(locationRequester));
        started = false;
        return true;
      } else {
        return true;
      }
    }
  }

  private static void notifyStopped(LocationRequester locationRequester) {
    locationRequester.stop();
  }

  private void registerReceiver() {
    // Unregistering first keeps the receiver from being registered twice. Android throws
    // IllegalArgumentException for a receiver that is not registered, and that exception is
    // ignored here.
    try {
      context.unregisterReceiver(receiver);
    } catch (IllegalArgumentException e) {
      // Receiver was not registered yet.
    }

    IntentFilter filter = new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION);
    context.registerReceiver(receiver, filter);
    receiver.refresh();
  }

  private void unregisterReceiver() {
    // Only reached from isSyncing while started, after isReady has registered the receiver.
    context.unregisterReceiver(receiver);
  }
}

// Stand-in for the routing SDK's entry point (vendor class missing from the first commit). It keeps the driver's
// session, loads the route the app starts from the routing cloud (RoutingCloud: a setting pointing at this machine),
// keeps its waypoints in the cloud's order with rising ETAs (LiveRoute), applies delivery attempts and reattempts and
// pushes the changed route; every listener and callback is called on its own handler. No optimiser is rebuilt.
package io.foxtrot.android.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import io.foxtrot.android.sdk.auth.controllers.LoginCallback;
import io.foxtrot.android.sdk.auth.controllers.LoginError;
import io.foxtrot.android.sdk.internal.RouteModel;
import io.foxtrot.android.sdk.state.ErrorStateListener;
import io.foxtrot.android.sdk.state.RouteChangeInfo;
import io.foxtrot.android.sdk.state.RouteStateListener;
import io.foxtrot.android.sdk.state.WarningState;
import io.foxtrot.common.core.models.Driver;
import io.foxtrot.common.core.models.route.DeliveryAttempt;
import io.foxtrot.common.core.models.route.DeliveryReattempt;
import io.foxtrot.common.core.models.route.DeliveryStatus;

import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class FoxtrotSDK {

  private static volatile FoxtrotSDK instance;

  private final SharedPreferences session;
  private final RoutingCloud cloud;
  /** Every change runs here, one at a time, in call order. */
  private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> new Thread(r, "foxtrot-sdk"));
  private final Set<LoginCallback> loginCallbacks = new CopyOnWriteArraySet<>();
  private final Set<RouteStateListener> routeListeners = new CopyOnWriteArraySet<>();
  private final Set<ErrorStateListener> errorListeners = new CopyOnWriteArraySet<>();
  private final Map<String, LiveRoute> routes = new ConcurrentHashMap<>();

  private FoxtrotSDK(Context context) {
    this.session = context.getSharedPreferences("foxtrot_sdk", Context.MODE_PRIVATE);
    this.cloud = new RoutingCloud(session);
  }

  public static synchronized void setup(Context context) {
    if (instance == null) instance = new FoxtrotSDK(context.getApplicationContext());
  }

  public static boolean isSetup() {
    return instance != null;
  }

  /** Null until setup. */
  public static FoxtrotSDK getInstance() {
    return instance;
  }

  public boolean isLoggedIn(Driver driver) {
    return driver != null && driver.getId() != null && driver.getId().equals(session.getString("driver_id", null));
  }

  public void loginDriverWithToken(Driver driver, String token) {
    worker.execute(() -> {
      LoginError error = cloud.login(driver.getId(), token);
      if (error == null) {
        session.edit().putString("driver_id", driver.getId()).putString("driver_name", driver.getName())
            .putString("token", token).apply();
        for (LoginCallback c : loginCallbacks) post(c.getHandler(), () -> c.onSuccess(driver));
      } else {
        for (LoginCallback c : loginCallbacks) post(c.getHandler(), () -> c.onError(error));
      }
    });
  }

  public void logout() {
    worker.execute(() -> {
      session.edit().remove("driver_id").remove("driver_name").remove("token").apply();
      routes.clear();
    });
  }

  /** A callback registered while a session exists hears of it at once. */
  public void registerLoginCallback(LoginCallback callback) {
    loginCallbacks.add(callback);
    worker.execute(() -> {
      String id = session.getString("driver_id", null);
      if (id != null && loginCallbacks.contains(callback)) {
        Driver driver = Driver.builder().setId(id).setName(session.getString("driver_name", null)).build();
        post(callback.getHandler(), () -> callback.onSuccess(driver));
      }
    });
  }

  public void unregisterLoginCallback(LoginCallback callback) {
    if (callback != null) loginCallbacks.remove(callback);
  }

  public void registerErrorStateListener(ErrorStateListener listener) {
    errorListeners.add(listener);
  }

  public void unregisterErrorStateListener(ErrorStateListener listener) {
    if (listener != null) errorListeners.remove(listener);
  }

  /** The listener gets the routes as they stand, flagged LISTENER_REGISTERED, then every change. */
  public void registerRouteStateListener(RouteStateListener listener) {
    worker.execute(() -> {
      routeListeners.add(listener);
      for (LiveRoute route : routes.values()) {
        if (!route.isFinished()) push(listener, route, EnumSet.of(RouteChangeInfo.LISTENER_REGISTERED));
      }
    });
  }

  public void unregisterRouteStateListener(RouteStateListener listener) {
    if (listener != null) worker.execute(() -> routeListeners.remove(listener));
  }

  /** Loads the route from the cloud (again) and marks it started. */
  public void startRoute(String routeId) {
    worker.execute(() -> {
      LiveRoute route;
      try {
        route = cloud.loadRoute(routeId, session.getString("token", ""));
      } catch (RoutingCloud.NotFound e) {
        warn(WarningState.BAD_ROUTE_ID);
        return;
      } catch (Exception e) {
        warn(WarningState.NETWORK_OFFLINE);
        return;
      }
      routes.put(routeId, route);
      route.start(System.currentTimeMillis());
      pushAll(route, RouteChangeInfo.ROUTE_UPDATED);
    });
  }

  /** Route key to route name (the business route code) of each route the driver has. */
  public Map<String, String> getImportedRouteNames() {
    Map<String, String> names = new LinkedHashMap<>();
    for (LiveRoute r : routes.values()) if (!r.isFinished()) names.put(r.getId(), r.getName());
    return names;
  }

  public void finishRoute(String routeKey) {
    worker.execute(() -> {
      LiveRoute route = routes.get(routeKey);
      if (route == null) warn(WarningState.BAD_ROUTE_ID);
      else route.finish();
    });
  }

  public void addDeliveryAttempt(String waypointId, DeliveryAttempt attempt) {
    worker.execute(() -> record(waypointId, attempt.getStatus(), attempt.getNotes(), attempt.getDeliveryCode(), null));
  }

  public void authorizeDeliveryReattempt(String waypointId, DeliveryReattempt reattempt) {
    worker.execute(() -> record(waypointId, DeliveryStatus.AUTHORIZE_REATTEMPT, reattempt.getNotes(),
        reattempt.getDeliveryCode(), reattempt.getTimeWindow()));
  }

  private void record(String waypointId, DeliveryStatus status, String notes,
      io.foxtrot.common.core.models.route.DeliveryCode code, io.foxtrot.common.core.models.route.TimeWindow window) {
    for (LiveRoute route : routes.values()) {
      if (!route.isFinished() && route.addAttempt(waypointId, status, notes, code, window, System.currentTimeMillis())) {
        pushAll(route, RouteChangeInfo.DELIVERY_ATTEMPT_CHANGED);
        return;
      }
    }
    warn(WarningState.BAD_WAYPOINT_ID);
  }

  private void pushAll(LiveRoute route, RouteChangeInfo info) {
    for (RouteStateListener l : routeListeners) push(l, route, EnumSet.of(info));
  }

  private static void push(RouteStateListener listener, LiveRoute route, EnumSet<RouteChangeInfo> info) {
    RouteModel snapshot = RouteModel.from(route);
    post(listener.getHandler(), () -> listener.onRouteChanged(snapshot, info));
  }

  private void warn(WarningState warning) {
    for (ErrorStateListener l : errorListeners) post(l.getHandler(), () -> l.onWarnings(EnumSet.of(warning)));
  }

  private static void post(Handler handler, Runnable r) {
    if (handler != null) handler.post(r);
    else r.run();
  }
}

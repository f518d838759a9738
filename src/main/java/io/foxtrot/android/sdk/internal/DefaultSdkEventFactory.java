/*
 * Turns each SDK operation named by a method into a LocalSDKEvent record without carrying that
 * operation out. Every method follows one pattern. It serializes its arguments through
 * JsonConverter from a small ImmutableMap, or uses an empty string when nothing is recorded. It
 * then passes that payload to LocalSDKEvent.create together with the event type, the current Clock
 * time, the constant 1, the "0.10.41" string and the current SdkContext value. The only state is
 * the SdkContext given to the static create method, and it is shared by all events built here.
 */
package io.foxtrot.android.sdk.internal;

import io.foxtrot.android.sdk.auth.controllers.LoginCallback;
import io.foxtrot.android.sdk.auth.controllers.LoginError;
import io.foxtrot.android.sdk.events.LocalSDKEvent;
import io.foxtrot.android.sdk.events.SDKEvent;
import io.foxtrot.android.sdk.events.SDKEventType;
import io.foxtrot.android.sdk.state.ErrorState;
import io.foxtrot.android.sdk.state.ErrorStateListener;
import io.foxtrot.android.sdk.state.FoxtrotRoutingWarning;
import io.foxtrot.android.sdk.state.RouteChangeInfo;
import io.foxtrot.android.sdk.state.RouteStateListener;
import io.foxtrot.common.core.models.Driver;
import io.foxtrot.common.core.models.route.DeliveryAttempt;
import io.foxtrot.common.core.models.route.DeliveryReattempt;
import io.foxtrot.common.core.models.route.DeliveryVisitLater;
import io.foxtrot.common.core.models.route.OptimizedRoute;
import io.foxtrot.common.core.models.route.Route;
import io.foxtrot.deps.google.guava.collect.ImmutableMap;

import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

public class DefaultSdkEventFactory implements SdkEventFactory {

  /**
   * Read through get() on every call, so each event carries the context as it stands when that
   * event is built, not when the factory was created.
   */
  private final SdkContext sdkContext;

  /**
   * Private, so instances come only from the static create method.
   */
  private DefaultSdkEventFactory(final SdkContext sdkContext) {
    this.sdkContext = sdkContext;
  }

  public static DefaultSdkEventFactory create(final SdkContext sdkContext) {
    return new DefaultSdkEventFactory(sdkContext);
  }

  @Override
  public SDKEvent isLoggedIn() {
    // There are no arguments to record, so the payload is an empty string.
    return LocalSDKEvent.create(
      SDKEventType.IS_LOGGED_IN,
      "",
      Clock.now(),
      1,
      "0.10.41",
      sdkContext.get());
  }

  @Override
  public SDKEvent loginWithDcKey(final Driver driver) {
    // ImmutableMap.of rejects null values with a NullPointerException. A null driver therefore
    // fails here before any event exists. The same holds in every method below that puts an
    // argument object directly into a map.
    final String data = JsonConverter.toJson(ImmutableMap.of("driver", driver));

    return LocalSDKEvent.create(
      SDKEventType.LOGIN_DC_KEY,
      data,
      Clock.now(),
      1,
      "0.10.41",
      sdkContext.get());
  }

  @Override
  public SDKEvent loginDriverWithToken(final Driver driver, final String foxtrotToken) {
    // Only the driver is serialized. The foxtrotToken argument does not appear in the payload.
    final String data = JsonConverter.toJson(ImmutableMap.of("driver", driver));

    return LocalSDKEvent.create(
      SDKEventType.LOGIN_DRIVER_WITH_TOKEN,
      data,
      Clock.now(),
      1,
      "0.10.41",
      sdkContext.get());
  }

  @Override
  public SDKEvent resumeSession(final Driver driver) {
    final String data = JsonConverter.toJson(ImmutableMap.of("driver", driver));

    return LocalSDKEvent.create(
      SDKEventType.RESUME_SESSION,
      data,
      Clock.now(),
      1,
      "0.10.41",
      sdkContext.get());
  }

  @Override
  public SDKEvent logout() {
    // Nothing is recorded for logout beyond the event type and the common fields.
    final String data = "";

    return LocalSDKEvent.create(
      SDKEventType.LOGOUT,
      data,
      Clock.now(),
      1,
      "0.10.41",
      sdkContext.get());
  }

  @Override
  public SDKEvent registerLoginCallback(final LoginCallback callback) {
    // Records the callback's identity hash rather than its contents. A register event and an
    // unregister event for the same object therefore carry the same number and can be paired. A
    // null callback gives 0 instead of failing.
    final String data =
      JsonConverter.toJson(ImmutableMap.of("callback_hashcode", System.identityHashCode(callback)));

    return LocalSDKEvent.create(
      SDKEventType.REGISTER_LOGIN_CALLBACK,
      data,
      Clock.now(),
      1,
      "0.10.41",
      sdkContext.get());
  }

  @Override
  public SDKEvent unregisterLoginCallback(final LoginCallback callback) {
    // Uses the same key and identity hash as registerLoginCallback, so the matching register event
    // shows the same value.
    final String data =
      JsonConverter.toJson(ImmutableMap.of("callback_hashcode", System.identityHashCode(callback)));

    return LocalSDKEvent.create(
      SDKEventType.UNREGISTER_LOGIN_CALLBACK,
      data,
      Clock.now(),
      1,
      "0.10.41",
      sdkContext.get());
  }

  @Override
  public SDKEvent getImportedRouteNames() {
    // No arguments, so the payload is empty.
    final String data = "";

    return LocalSDKEvent.create(
      SDKEventType.GET_IMPORTED_ROUTE_NAMES,
      data,
      Clock.now(),
      1,
      "0.10.41",
      sdkContext.get());
  }

  @Override
  public SDKEvent addRoute(final Route route) {
    // The whole Route object is nested under the single key "route".
    final String data = JsonConverter.toJson(ImmutableMap.of("route", route));

    return LocalSDKEvent.create(
      SDKEventType.ADD_ROUTE,
      data,
      Clock.now(),
      1,
      "0.10.41",
      sdkContext.get());
  }

  @Override
  public SDKEvent startRoute(final String routeName) {
    // The route name is stored under the key "routeId". finishRoute and deleteRoute use the same
    // key, so readers of the payload must look up "routeId" to find the name.
    final String data = JsonConverter.toJson(ImmutableMap.of("routeId", routeName));

    return LocalSDKEvent.create(
      SDKEventType.START_ROUTE,
      data,
      Clock.now(),
      1,
      "0.10.41",
      sdkContext.get());
  }

  @Override
  public SDKEvent finishRoute(final String routeName) {
    final String data = JsonConverter.toJson(ImmutableMap.of("routeId", routeName));

    return LocalSDKEvent.create(
      SDKEventType.FINISH_ROUTE,
      data,
      Clock.now(),
      1,
      "0.10.41",
      sdkContext.get());
  }

  @Override
  public SDKEvent deleteRoute(final String routeName) {
    final String data = JsonConverter.toJson(ImmutableMap.of("routeId", routeName));

    return LocalSDKEvent.create(
      SDKEventType.DELETE_ROUTE,
      data,
      Clock.now(),
      1,
      "0.10.41",
      sdkContext.get());
  }

  @Override
  public SDKEvent addDeliveryAttemptWaypoint(final String waypointId, final DeliveryAttempt deliveryAttempt) {
    // Two entries, the waypoint id and the attempt. A null for either one throws before
    // serialization.
    final String data =
      JsonConverter.toJson(ImmutableMap.of("waypointId", waypointId, "deliveryAttempt", deliveryAttempt));

    return LocalSDKEvent.create(
      SDKEventType.ADD_DELIVERY_ATTEMPT_WAYPOINT,
      data,
      Clock.now(),
      1,
      "0.10.41",
      sdkContext.get());
  }

  @Override
  public SDKEvent addDeliveryAttemptForDelivery(final String deliveryId, final DeliveryAttempt deliveryAttempt) {
    // Like the waypoint variant, but keyed by "deliveryId".
    final String data = JsonConverter.toJson(ImmutableMap.of("deliveryId", deliveryId, "deliveryAttempt", deliveryAttempt));

    return LocalSDKEvent.create(
      SDKEventType.ADD_DELIVERY_ATTEMPT_FOR_DELIVERY,
      data,
      Clock.now(),
      1,
      "0.10.41",
      sdkContext.get());
  }

  @Override
  public SDKEvent addDeliveryAttemptsForDeliveries(final Map<String, DeliveryAttempt> attemptMap) {
    // The whole map is nested under "attemptMap". An empty map still produces a payload with that
    // key, holding an empty object. A null map throws.
    final String data = JsonConverter.toJson(ImmutableMap.of("attemptMap", attemptMap));

    return LocalSDKEvent.create(
      SDKEventType.ADD_DELIVERY_ATTEMPTS_FOR_DELIVERIES,
      data,
      Clock.now(),
      1,
      "0.10.41",
      sdkContext.get());
  }

  @Override
  public SDKEvent authorizeReattemptWaypoint(final String waypointId, final DeliveryReattempt deliveryReattempt) {
    // The reattempt is paired with its waypoint id under separate keys. A null for either one
    // throws.
    final String data =
      JsonConverter.toJson(ImmutableMap.of("waypointId", waypointId, "deliveryReattempt", deliveryReattempt));

    return LocalSDKEvent.create(
      SDKEventType.AUTHORIZE_REATTEMPT_WAYPOINT,
      data,
      Clock.now(),
      1,
      "0.10.41",
      sdkContext.get());
  }

  @Override
  public SDKEvent authorizeDeliveryReattemptForDelivery(final String deliveryId,
                                                           final DeliveryReattempt deliveryReattempt) {
    final String data =
      JsonConverter.toJson(ImmutableMap.of("deliveryId", deliveryId, "deliveryReattempt", deliveryReattempt));

    return LocalSDKEvent.create(
      SDKEventType.AUTHORIZE_DELIVERY_REATTEMPT_FOR_DELIVERY,
      data,
      Clock.now(),
      1,
      "0.10.41",
      sdkContext.get());
  }

  @Override
  public SDKEvent authorizeDeliveryReattemptsForDeliveries(final Map<String, DeliveryReattempt> reattemptMap) {
    // The bulk reattempt map is nested under "reattemptMap", following the attemptMap pattern.
    final String data = JsonConverter.toJson(ImmutableMap.of("reattemptMap", reattemptMap));

    return LocalSDKEvent.create(
      SDKEventType.AUTHORIZE_DELIVERY_REATTEMPTS_FOR_DELIVERIES,
      data,
      Clock.now(),
      1,
      "0.10.41",
      sdkContext.get());
  }

  @Override
  public SDKEvent markDeliveryToVisitLaterWaypoint(final String waypointId, final DeliveryVisitLater deliveryVisitLater) {
    // The visit-later record is paired with the waypoint id. The next two methods repeat this for
    // a single delivery id and for a map.
    final String data = JsonConverter.toJson(
      ImmutableMap.of("waypointId", waypointId, "deliveryVisitLater", deliveryVisitLater));

    return LocalSDKEvent.create(
      SDKEventType.MARK_DELIVERY_TO_VISIT_LATER_WAYPOINT,
      data,
      Clock.now(),
      1,
      "0.10.41",
      sdkContext.get());
  }

  @Override
  public SDKEvent markDeliveryToVisitLaterForDelivery(final String deliveryId,
                                                         final DeliveryVisitLater deliveryVisitLater) {
    final String data = JsonConverter.toJson(
      ImmutableMap.of("deliveryId", deliveryId, "deliveryVisitLater", deliveryVisitLater));

    return LocalSDKEvent.create(
      SDKEventType.MARK_DELIVERY_TO_VISIT_LATER_FOR_DELIVERY,
      data,
      Clock.now(),
      1,
      "0.10.41",
      sdkContext.get());
  }

  @Override
  public SDKEvent markDeliveriesToVisitLaterForDeliveries(final Map<String, DeliveryVisitLater> visitLaterMap) {
    final String data = JsonConverter.toJson(
      ImmutableMap.of("visitLaterMap", visitLaterMap));

    return LocalSDKEvent.create(
      SDKEventType.MARK_DELIVERIES_TO_VISIT_LATER_FOR_DELIVERIES,
      data,
      Clock.now(),
      1,
      "0.10.41",
      sdkContext.get());
  }

  @Override
  public SDKEvent undoDeliveryAttemptWaypoint(final String waypointId) {
    // Only the identifier is recorded, since an undo carries no attempt object.
    final String data = JsonConverter.toJson(ImmutableMap.of("waypointId", waypointId));

    return LocalSDKEvent.create(
      SDKEventType.UNDO_DELIVERY_ATTEMPT_WAYPOINT,
      data,
      Clock.now(),
      1,
      "0.10.41",
      sdkContext.get());
  }

  @Override
  public SDKEvent undoDeliveryAttemptForDelivery(final String deliveryId) {
    final String data = JsonConverter.toJson(ImmutableMap.of("deliveryId", deliveryId));

    return LocalSDKEvent.create(
      SDKEventType.UNDO_DELIVERY_ATTEMPT_FOR_DELIVERY,
      data,
      Clock.now(),
      1,
      "0.10.41",
      sdkContext.get());
  }

  @Override
  public SDKEvent undoDeliveryAttemptsForDeliveries(final Set<String> deliveryIds) {
    // The set of ids is nested under "deliveryIds". An empty set still yields that key.
    final String data = JsonConverter.toJson(ImmutableMap.of("deliveryIds", deliveryIds));

    return LocalSDKEvent.create(
      SDKEventType.UNDO_DELIVERY_ATTEMPTS_FOR_DELIVERIES,
      data,
      Clock.now(),
      1,
      "0.10.41",
      sdkContext.get());
  }

  @Override
  public SDKEvent registerRouteStateListener(final RouteStateListener listener) {
    // Records the listener's identity hash, as the login-callback events do, so register and
    // unregister events for one listener match.
    final String data =
      JsonConverter.toJson(ImmutableMap.of("listener_hashcode", System.identityHashCode(listener)));

    return LocalSDKEvent.create(
      SDKEventType.REGISTER_ROUTE_STATE_LISTENER,
      data,
      Clock.now(),
      1,
      "0.10.41",
      sdkContext.get());
  }

  @Override
  public SDKEvent unregisterRouteStateListener(final RouteStateListener listener) {
    final String data =
      JsonConverter.toJson(ImmutableMap.of("listener_hashcode", System.identityHashCode(listener)));

    return LocalSDKEvent.create(
      SDKEventType.UNREGISTER_ROUTE_STATE_LISTENER,
      data,
      Clock.now(),
      1,
      "0.10.41",
      sdkContext.get());
  }

  @Override
  public SDKEvent registerErrorStateListener(final ErrorStateListener listener) {
    // The error-state listener events use the same "listener_hashcode" key as the route-state
    // ones. Only the event type tells them apart.
    final String data =
      JsonConverter.toJson(ImmutableMap.of("listener_hashcode", System.identityHashCode(listener)));

    return LocalSDKEvent.create(
      SDKEventType.REGISTER_ERROR_STATE_LISTENER,
      data,
      Clock.now(),
      1,
      "0.10.41",
      sdkContext.get());
  }

  @Override
  public SDKEvent unregisterErrorStateListener(final ErrorStateListener listener) {
    final String data =
      JsonConverter.toJson(ImmutableMap.of("listener_hashcode", System.identityHashCode(listener)));

    return LocalSDKEvent.create(
      SDKEventType.UNREGISTER_ERROR_STATE_LISTENER,
      data,
      Clock.now(),
      1,
      "0.10.41",
      sdkContext.get());
  }

  @Override
  public SDKEvent refreshAssignedRoutes() {
    // No arguments, so the payload is empty.
    final String data = "";

    return LocalSDKEvent.create(
      SDKEventType.REFRESH_ASSIGNED_ROUTES,
      data,
      Clock.now(),
      1,
      "0.10.41",
      sdkContext.get());
  }

  @Override
  public SDKEvent loginCallbackOnSuccess(final Driver driver) {
    // This is the same payload shape as loginWithDcKey, with a different event type.
    final String data = JsonConverter.toJson(ImmutableMap.of("driver", driver));

    return LocalSDKEvent.create(
      SDKEventType.LOGIN_CALLBACK_ON_SUCCESS,
      data,
      Clock.now(),
      1,
      "0.10.41",
      sdkContext.get());
  }

  @Override
  public SDKEvent loginCallbackOnError(final LoginError error) {
    // The error argument is not recorded, and the payload is an empty string.
    // loginCallbackOnSuccess, by contrast, serializes its driver.
    final String data = "";

    return LocalSDKEvent.create(
      SDKEventType.LOGIN_CALLBACK_ON_ERROR,
      data,
      Clock.now(),
      1,
      "0.10.41",
      sdkContext.get());
  }

  @Override
  public SDKEvent errorStateListenerOnErrors(final EnumSet<ErrorState> errors) {
    // The EnumSet is nested under "errors". An empty set still yields the key, while a null set
    // throws.
    final String data = JsonConverter.toJson(ImmutableMap.of("errors", errors));

    return LocalSDKEvent.create(
      SDKEventType.ERROR_STATE_LISTENER_ON_ERRORS,
      data,
      Clock.now(),
      1,
      "0.10.41",
      sdkContext.get());
  }

  @Override
  public SDKEvent errorStateListenerOnWarning(final FoxtrotRoutingWarning warning) {
    final String data = JsonConverter.toJson(ImmutableMap.of("warning", warning));

    return LocalSDKEvent.create(
      SDKEventType.ERROR_STATE_LISTENER_ON_WARNING,
      data,
      Clock.now(),
      1,
      "0.10.41",
      sdkContext.get());
  }

  @Override
  public SDKEvent routeStateListenerOnRouteChanged(final OptimizedRoute route,
                                                   final EnumSet<RouteChangeInfo> routeChangeInfo) {
    // The route and its change info go under separate keys. A null for either one throws.
    final String data =
      JsonConverter.toJson(ImmutableMap.of("route", route, "routeChangeInfo", routeChangeInfo));

    return LocalSDKEvent.create(
      SDKEventType.ROUTE_STATE_LISTENER_ON_ROUTE_CHANGED,
      data,
      Clock.now(),
      1,
      "0.10.41",
      sdkContext.get());
  }

  @Override
  public SDKEvent routeStateListenerOnAllRoutesFinished() {
    // No arguments, so the payload is empty.
    final String data = "";

    return LocalSDKEvent.create(
      SDKEventType.ROUTE_STATE_LISTENER_ON_ALL_ROUTES_FINISHED,
      data,
      Clock.now(),
      1,
      "0.10.41",
      sdkContext.get());
  }
}

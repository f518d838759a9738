/*
 * Declares one event-building method per SDK operation. Each method returns an SDKEvent that
 * describes a call rather than performing it. The methods are grouped as auth, routes, deliveries
 * and listener updates. DefaultSdkEventFactory implements every method by serializing the
 * arguments into a JSON payload, so anything added here needs a matching payload and event type
 * there.
 */
package io.foxtrot.android.sdk.internal;

import io.foxtrot.android.sdk.auth.controllers.LoginCallback;
import io.foxtrot.android.sdk.auth.controllers.LoginError;
import io.foxtrot.android.sdk.events.SDKEvent;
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

import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

public interface SdkEventFactory {

  /**
   * Sits before the grouped sections and takes no arguments. Its event therefore carries an empty
   * payload.
   */
  SDKEvent isLoggedIn();

  // Auth
  SDKEvent loginWithDcKey(final Driver driver);

  /**
   * The token is part of the signature, but the shown implementation leaves it out of the event
   * payload.
   */
  SDKEvent loginDriverWithToken(final Driver driver, final String foxtrotToken);

  SDKEvent resumeSession(final Driver driver);

  SDKEvent logout();

  SDKEvent registerLoginCallback(final LoginCallback callback);

  SDKEvent unregisterLoginCallback(final LoginCallback callback);

  // Routes
  SDKEvent getImportedRouteNames();

  /**
   * Takes the full Route, which the implementation serializes whole.
   */
  SDKEvent addRoute(Route route);

  SDKEvent startRoute(final String routeName);

  SDKEvent finishRoute(final String routeName);

  SDKEvent deleteRoute(final String routeName);

  // Deliveries
  SDKEvent addDeliveryAttemptWaypoint(final String waypointId, final DeliveryAttempt deliveryAttempt);

  SDKEvent addDeliveryAttemptForDelivery(final String deliveryId, final DeliveryAttempt deliveryAttempt);

  SDKEvent addDeliveryAttemptsForDeliveries(final Map<String, DeliveryAttempt> attemptMap);

  SDKEvent authorizeReattemptWaypoint(final String waypointId, final DeliveryReattempt deliveryReattempt);

  SDKEvent authorizeDeliveryReattemptForDelivery(final String deliveryId, final DeliveryReattempt deliveryReattempt);

  SDKEvent authorizeDeliveryReattemptsForDeliveries(final Map<String, DeliveryReattempt> reattemptMap);

  SDKEvent markDeliveryToVisitLaterWaypoint(final String waypointId, final DeliveryVisitLater deliveryVisitLater);

  SDKEvent markDeliveryToVisitLaterForDelivery(final String deliveryId, final DeliveryVisitLater deliveryVisitLater);

  SDKEvent markDeliveriesToVisitLaterForDeliveries(final Map<String, DeliveryVisitLater> visitLaterMap);

  SDKEvent undoDeliveryAttemptWaypoint(final String waypointId);

  SDKEvent undoDeliveryAttemptForDelivery(final String deliveryId);

  /**
   * Bulk undo takes only ids, because there is no attempt data to record.
   */
  SDKEvent undoDeliveryAttemptsForDeliveries(Set<String> deliveryIds);

  // Listener Updates
  SDKEvent registerRouteStateListener(final RouteStateListener listener);

  SDKEvent unregisterRouteStateListener(final RouteStateListener listener);

  SDKEvent registerErrorStateListener(final ErrorStateListener listener);

  SDKEvent unregisterErrorStateListener(final ErrorStateListener listener);

  /**
   * Listed under listener updates, although it takes no listener and produces an empty payload.
   */
  SDKEvent refreshAssignedRoutes();

  /**
   * From here down, the methods are named after callback and listener outcomes. Their arguments
   * are what gets serialized, except the LoginError, which is dropped.
   */
  SDKEvent loginCallbackOnSuccess(final Driver driver);

  SDKEvent loginCallbackOnError(final LoginError error);

  SDKEvent errorStateListenerOnErrors(final EnumSet<ErrorState> errors);

  SDKEvent errorStateListenerOnWarning(final FoxtrotRoutingWarning warning);

  SDKEvent routeStateListenerOnRouteChanged(final OptimizedRoute route,
                                            final EnumSet<RouteChangeInfo> routeChangeInfo);

  SDKEvent routeStateListenerOnAllRoutesFinished();
}

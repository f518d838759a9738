// Stand-in for the routing SDK's RouteChangeInfo (vendor class missing from the first commit).
package io.foxtrot.android.sdk.state;

public enum RouteChangeInfo {
  /** The route as it stands, sent to a listener when it registers. */
  LISTENER_REGISTERED,
  /** The route was (re)loaded from the cloud. */
  ROUTE_UPDATED,
  /** A delivery attempt or reattempt changed the route. */
  DELIVERY_ATTEMPT_CHANGED
}

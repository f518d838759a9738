// Stand-in for the routing SDK's RouteAttempt (vendor class missing from the first commit).
package io.foxtrot.common.core.models.route;

/** A delivery attempt as queued for the cloud. */
public interface RouteAttempt {
}

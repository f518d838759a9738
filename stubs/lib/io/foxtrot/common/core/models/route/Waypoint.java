// Stand-in for the routing SDK's Waypoint (vendor class missing from the first commit).
package io.foxtrot.common.core.models.route;

/** A stop given to the cloud with a Route. */
public interface Waypoint {
}

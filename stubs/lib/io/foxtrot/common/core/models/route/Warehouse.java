// Stand-in for the routing SDK's Warehouse (vendor class missing from the first commit).
package io.foxtrot.common.core.models.route;

/** A depot given to the cloud with a Route. */
public interface Warehouse {
}

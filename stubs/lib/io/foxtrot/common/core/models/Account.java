// Stand-in for the routing SDK's Account (vendor class missing from the first commit).
package io.foxtrot.common.core.models;

/** A signed-in driver account, as the SDK's operations carry it. */
public interface Account {
}

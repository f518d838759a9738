// Stand-in for the routing SDK's OptimizedTerminus (vendor class missing from the first commit).
package io.foxtrot.common.core.models.route;

public interface OptimizedTerminus extends OptimizedWarehouse {
}

package io.foxtrot.common.core.models.route;

/**
 * Representation for time windows.
 */
public interface OptimizedTimeWindow extends OptimizedOperatingHours {
}

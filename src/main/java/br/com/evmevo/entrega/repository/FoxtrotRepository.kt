package br.com.evmevo.entrega.repository

import io.foxtrot.common.core.models.route.version.OptimizedRouteVersion

/**
 * Holds the current optimized route version shared between components.
 */
object FoxtrotRepository {
    /**
     * Null until the first set call; each set replaces the previous version for every reader.
     */
    private var currentRouteVersion: OptimizedRouteVersion? = null

    fun setCurrentRouteVersion(routeVersion: OptimizedRouteVersion) {
        currentRouteVersion = routeVersion
    }

    fun getCurrentRouteVersion(): OptimizedRouteVersion? = currentRouteVersion
}

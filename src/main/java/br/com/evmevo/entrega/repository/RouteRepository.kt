/*
 * Contract for saving a route; it accepts a nullable Rota.
 */
package br.com.evmevo.entrega.repository

import br.com.evmevo.entrega.model.Rota

interface RouteRepository {

    suspend fun saveRoute(route: Rota?)
}

/*
 * Declares a suspending operation that persists one Rota object.
 */
package br.com.evmevo.entrega.usecase

import br.com.evmevo.entrega.model.Rota

interface SaveRouteDataFromRemoteUseCase {
    suspend fun saveRoute(route: Rota)
}

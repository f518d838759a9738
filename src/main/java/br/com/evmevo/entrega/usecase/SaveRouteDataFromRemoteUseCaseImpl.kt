/*
 * Persists a Rota and its related records through four repositories in a fixed order: the
 * unidadeNegocio value, then each ativoDeGiroComodatoTemporario entry, then the route itself, then
 * each itensAtivoGiro entry.
 */
package br.com.evmevo.entrega.usecase

import br.com.evmevo.entrega.model.Rota
import br.com.evmevo.entrega.repository.AssetRepository
import br.com.evmevo.entrega.repository.DistributionCenterRepository
import br.com.evmevo.entrega.repository.InvoiceItemAssetRepository
import br.com.evmevo.entrega.repository.RouteRepository

class SaveRouteDataFromRemoteUseCaseImpl(
    private val routeRepository: RouteRepository,
    private val invoiceItemAssetRepository: InvoiceItemAssetRepository,
    private val distributionCenterRepository: DistributionCenterRepository,
    private val assetRepository: AssetRepository
) : SaveRouteDataFromRemoteUseCase {
    override suspend fun saveRoute(route: Rota) {
        // A null nested value or list is skipped, so a route with none of them still reaches
        // saveRoute.
        route.unidadeNegocio?.let {
            distributionCenterRepository.saveDistributionCenter(it)
        }
        route.ativoDeGiroComodatoTemporario?.forEach {
            assetRepository.saveAsset(it)
        }
        // The calls run in sequence, so an exception from any repository stops every later save.
        routeRepository.saveRoute(route)
        route.itensAtivoGiro?.forEach {
            invoiceItemAssetRepository.saveInvoiceItemAsset(it)
        }
    }
}

/*
 * Implements the delivery fetch by passing the external id straight to the injected repository and
 * returning its result unchanged, including null, with no caching, mapping or validation.
 */
package br.com.evmevo.entrega.temporary_lending.domain.usecase

import br.com.evmevo.entrega.temporary_lending.domain.repository.DeliveryRepository
import br.com.evmevo.entrega.temporary_lending.domain.model.Delivery

class FetchDeliveryDataUseCaseImpl(
    val deliveryRepositoryImpl: DeliveryRepository
) : FetchDeliveryDataUseCase {
    override suspend fun fetchDeliveryData(externalId: Long): Delivery? {
        return deliveryRepositoryImpl.getDelivery(externalId)
    }
}

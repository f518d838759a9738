/*
 * Use-case contract that fetches a delivery by external id inside a coroutine, with a nullable
 * result.
 */
package br.com.evmevo.entrega.temporary_lending.domain.usecase

import br.com.evmevo.entrega.temporary_lending.domain.model.Delivery

interface FetchDeliveryDataUseCase {
    suspend fun fetchDeliveryData(externalId: Long): Delivery?
}

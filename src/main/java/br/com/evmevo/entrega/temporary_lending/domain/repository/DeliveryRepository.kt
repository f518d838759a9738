/*
 * Declares a suspending lookup of a delivery by external id; the result may be null.
 */
package br.com.evmevo.entrega.temporary_lending.domain.repository

import br.com.evmevo.entrega.temporary_lending.domain.model.Delivery

interface DeliveryRepository {
    suspend fun getDelivery(externalId: Long): Delivery?
}

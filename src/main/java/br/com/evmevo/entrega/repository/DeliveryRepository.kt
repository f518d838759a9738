/*
 * Suspending reads of a stored delivery by external id and of a delivery's invoices that have at
 * least one loanable item.
 */
package br.com.evmevo.entrega.repository

import br.com.evmevo.entrega.shared_database.data.model.Delivery
import br.com.evmevo.entrega.shared_database.data.model.Invoice

interface DeliveryRepository {
    suspend fun getDeliveryByExternalId(externalId: Long): Delivery?

    suspend fun getInvoicesWithAtLeastOneLoanableItemByDeliveryId(deliveryId: Long): List<Invoice>
}

/*
 * Forwards each query unchanged to its DAO: deliveries come from DeliveryDAO and invoices from
 * InvoiceDAO. No caching or mapping happens here, so the results, the loanable-item filtering and
 * any nulls are exactly what those DAOs return.
 */
package br.com.evmevo.entrega.repository

import br.com.evmevo.entrega.shared_database.data.database.dao.DeliveryDAO
import br.com.evmevo.entrega.shared_database.data.database.dao.InvoiceDAO
import br.com.evmevo.entrega.shared_database.data.model.Delivery
import br.com.evmevo.entrega.shared_database.data.model.Invoice

class DeliveryRepositoryImpl(
    private val deliveryDAO: DeliveryDAO,
    private val invoiceDAO: InvoiceDAO
) : DeliveryRepository {
    override suspend fun getDeliveryByExternalId(externalId: Long): Delivery? {
        return deliveryDAO.getByExternalId(externalId)
    }

    override suspend fun getInvoicesWithAtLeastOneLoanableItemByDeliveryId(deliveryId: Long): List<Invoice> = invoiceDAO.getInvoicesWithAtLeastOneLoanableItemByDeliveryId(deliveryId)
}

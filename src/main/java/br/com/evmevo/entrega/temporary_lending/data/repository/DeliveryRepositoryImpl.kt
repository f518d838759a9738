/*
 * Builds a domain Delivery for an external id from the shared database tables. It reads the
 * delivery row first, then the route and customer, and reaches the driver and distribution center
 * only through the route. It passes these rows to DeliveryTransform. It then attaches each invoice
 * that has at least one loanable item, filled with its loanable items. Each item is built from its
 * row plus a container asset and a case asset. All reads are sequential suspend calls, and nothing
 * is cached between calls.
 */
package br.com.evmevo.entrega.temporary_lending.data.repository

import br.com.evmevo.entrega.shared_database.data.database.dao.AssetDAO
import br.com.evmevo.entrega.shared_database.data.database.dao.CustomerDAO
import br.com.evmevo.entrega.shared_database.data.database.dao.DeliveryDAO
import br.com.evmevo.entrega.shared_database.data.database.dao.DistributionCenterDAO
import br.com.evmevo.entrega.shared_database.data.database.dao.DriverDAO
import br.com.evmevo.entrega.shared_database.data.database.dao.InvoiceDAO
import br.com.evmevo.entrega.shared_database.data.database.dao.InvoiceItemDAO
import br.com.evmevo.entrega.shared_database.data.database.dao.RouteDAO
import br.com.evmevo.entrega.temporary_lending.data.transform.DeliveryTransform
import br.com.evmevo.entrega.temporary_lending.data.transform.InvoiceItemTransform
import br.com.evmevo.entrega.temporary_lending.data.transform.InvoiceTransform
import br.com.evmevo.entrega.temporary_lending.domain.model.Delivery
import br.com.evmevo.entrega.temporary_lending.domain.repository.DeliveryRepository

internal class DeliveryRepositoryImpl(
    private val deliveryTransform: DeliveryTransform,
    private val invoiceTransform: InvoiceTransform,
    private val invoiceItemTransform: InvoiceItemTransform,
    private val deliveryDAO: DeliveryDAO,
    private val distributionCenterDAO: DistributionCenterDAO,
    private val routeDAO: RouteDAO,
    private val customerDAO: CustomerDAO,
    private val invoiceDAO: InvoiceDAO,
    private val invoiceItemDAO: InvoiceItemDAO,
    private val assetDAO: AssetDAO,
    private val driverDAO: DriverDAO
) : DeliveryRepository {

    /**
     * Returns null only when no delivery row matches. When the route is missing, the driver and
     * distribution center are passed to the transform as null.
     */
    override suspend fun getDelivery(externalId: Long): Delivery? {
        val deliveryEntity = deliveryDAO.getByExternalId(externalId) ?: return null

        var delivery: Delivery? = null

        // The route lookup result can be null, which the safe calls below handle.
        val routeEntity = deliveryEntity.routeId.let { routeDAO.getById(it) }

        val customerEntity = deliveryEntity.customerId.let {
            customerDAO.getById(it)
        }

        // The distribution center is reached only through the route, so a missing route or a null
        // center id leaves it null.
        val distributionCenterEntity = routeEntity?.distributionCenterId?.let {
            distributionCenterDAO.getById(it)
        }

        val driverEntity = routeEntity?.let { driverDAO.getById(it.driverId) }

        delivery = deliveryTransform.transform(
            deliveryEntity,
            customerEntity,
            routeEntity,
            driverEntity,
            distributionCenterEntity
        )

        // Invoices are looked up by the delivery's internal id, not by the external id the caller
        // gave.
        val invoiceEntities = invoiceDAO.getInvoicesWithAtLeastOneLoanableItemByDeliveryId(deliveryEntity.id)

        invoiceEntities.forEach { invoiceEntity ->

            val invoice = invoiceTransform.transform(invoiceEntity)

            // A null result is treated as an empty list, so the invoice is still attached, just
            // with no items.
            val invoiceItemEntities = invoiceItemDAO.getLoanableItemsByInvoiceId(invoice.id) ?: emptyList()

            invoiceItemEntities.forEach { invoiceItemEntity ->
                val invoiceItemAssetContainerEntity = assetDAO.getContainerAssetByInvoiceItemId(invoiceItemEntity.id)
                val invoiceItemAssetCaseEntity = assetDAO.getCaseAssetByInvoiceItemId(invoiceItemEntity.id)

                invoiceItemTransform.transform(
                    invoiceItemEntity,
                    invoiceItemAssetContainerEntity,
                    invoiceItemAssetCaseEntity
                ).let {
                    // Items are appended in the order the item query returned them.
                    invoice.invoiceItems += it
                }
            }

            // The invoice is added only when both delivery and its invoices list are non-null.
            // Otherwise the invoice built above is dropped.
            delivery?.invoices?.add(invoice)
        }

        return delivery
    }
}

/*
 * Copies a remote route (a Rota with its Entrega, NotaFiscal and ItemNotaFiscal children) into
 * local tables through the DAOs, one level at a time. saveRoute looks up the distribution center
 * and writes the driver before the route row. Each child row is then written with the Long id that
 * the DAO returned for its parent, so parents must be persisted before their children. Value and
 * quantity strings become BigDecimal after commas are swapped for dots. Nothing is wrapped in a
 * transaction, so a failure partway leaves the rows written so far in place.
 */
package br.com.evmevo.entrega.repository

import br.com.evmevo.entrega.model.Entrega
import br.com.evmevo.entrega.model.ItemNotaFiscal
import br.com.evmevo.entrega.model.NotaFiscal
import br.com.evmevo.entrega.model.Rota
import br.com.evmevo.entrega.model.dto.UnidadeNegocioDto
import br.com.evmevo.entrega.shared_database.data.database.dao.CustomerDAO
import br.com.evmevo.entrega.shared_database.data.database.dao.DeliveryDAO
import br.com.evmevo.entrega.shared_database.data.database.dao.DriverDAO
import br.com.evmevo.entrega.shared_database.data.database.dao.InvoiceDAO
import br.com.evmevo.entrega.shared_database.data.database.dao.InvoiceItemDAO
import br.com.evmevo.entrega.shared_database.data.database.dao.RouteDAO
import br.com.evmevo.entrega.shared_database.data.model.Customer
import br.com.evmevo.entrega.shared_database.data.model.Delivery
import br.com.evmevo.entrega.shared_database.data.model.DistributionCenter
import br.com.evmevo.entrega.shared_database.data.model.Driver
import br.com.evmevo.entrega.shared_database.data.model.Invoice
import java.math.BigDecimal

class RouteRepositoryImpl(
    private val routeDAO: RouteDAO,
    private val customerDAO: CustomerDAO,
    private val deliveryDAO: DeliveryDAO,
    private val driverDAO: DriverDAO,
    private val invoiceDAO: InvoiceDAO,
    private val invoiceItemDAO: InvoiceItemDAO,
    private val distributionCenterRepository: DistributionCenterRepository
) : RouteRepository {
    /**
     * A null route returns at once and writes nothing.
     */
    override suspend fun saveRoute(route: Rota?) {
        if (route == null) return

        // When unidadeNegocio is null or no center matches, codigoDM is null and the route is
        // still saved without it.
        val distributionCenter = getDistributionCenter(route.unidadeNegocio)

        val codigoDM = distributionCenter?.id

        // saveDriver runs while the Route arguments are built, so the driver row is written first
        // and its returned id is stored on the route.
        val routeId = routeDAO.persist(
            br.com.evmevo.entrega.shared_database.data.model.Route(0, route.codigoRota,route.codigoRotaNegocio, saveDriver(route), codigoDM)
        )
        // The id returned by persist links every delivery to this route.
        saveDeliveries(route.entregas, routeId)


    }

    /**
     * Returns null for a null dto; otherwise the lookup by company and branch codes, which may
     * itself yield null.
     */
    suspend fun getDistributionCenter(
        distributionCenter: UnidadeNegocioDto?
    ): DistributionCenter? {
        if (distributionCenter == null) return null
        return distributionCenterRepository.findByCompanyAndBranch(
            distributionCenter.codigoEmpresa,
            distributionCenter.codigoFilialCorp
        )
    }

    /**
     * Every call persists a new Driver built from the route's driver fields and returns the id
     * that persist gives back.
     */
    suspend fun saveDriver(route: Rota): Long {
        return driverDAO.persist(
            Driver(
                0, route.codigoMotorista,
                route.codigoMotoristaNegocio,
                route.nomeMotorista
            )
        )
    }

    suspend fun saveCustomerFromDelivery(delivery: Entrega?): Long {
        // A null delivery returns 0 and persists no customer.
        if (delivery == null) return 0

        val customerEntity = Customer(
            0, delivery.codigoClienteNegocio,
            delivery.razaoSocial,
            delivery.nomeCliente,
            delivery.codigoUnidadeNegocioCliente,
            delivery.endereco,
            delivery.cidade,
            delivery.estado,
            delivery.bairro,
            delivery.cnpj,
            delivery.isAtendePreCriticasComodato,
            delivery.numeroDiasVencimentoComodato
        )
        return customerDAO.persist(
            customerEntity
        )
    }

    suspend fun saveDeliveries(
        deliveries: Collection<Entrega>?,
        routeId: Long
    ) {
        if (deliveries == null) return
        deliveries.forEach { deliveryFromRemoteDb: Entrega ->
            val invoices = ArrayList<NotaFiscal>(deliveryFromRemoteDb.notasFiscais)
            val customerRoomDbId =
                saveCustomerFromDelivery(deliveryFromRemoteDb)
            // For example, "12,50" becomes "12.50" and then BigDecimal 12.50. Text that is still
            // not a plain decimal after the swap throws NumberFormatException, which ends the loop
            // with the earlier deliveries already saved.
            val deliveryValue = BigDecimal(convertCommaToPoint(deliveryFromRemoteDb.valorEntrega))

            val deliveryToBeSaved = Delivery(
                0, deliveryFromRemoteDb.codigoEntrega,
                routeId,
                customerRoomDbId,
                value = deliveryValue
            )
            // Invoices are saved only after their delivery, because they need this returned id.
            val deliveryIdFromSharedDb = deliveryDAO.persist(deliveryToBeSaved)
            saveInvoices(invoices, deliveryIdFromSharedDb)
        }
    }

    suspend fun saveInvoices(invoices: List<NotaFiscal>, deliveryIdFromSharedDb: Long) {
        invoices.forEach { invoiceFromRemoteDb ->
            val invoiceItems: List<ItemNotaFiscal> = invoiceFromRemoteDb.itensNF
            // Elements 0 and 1 of numeroNotaFiscalSeparado become num and ser. A list with fewer
            // than two elements throws IndexOutOfBoundsException.
            val num = invoiceFromRemoteDb.numeroNotaFiscalSeparado[0]
            val ser = invoiceFromRemoteDb.numeroNotaFiscalSeparado[1]
            val invoice = BigDecimal(convertCommaToPoint(invoiceFromRemoteDb.valorNF))

            val invoiceToBeSaved =
                Invoice(
                    0, invoiceFromRemoteDb.codigoNF,
                    deliveryIdFromSharedDb,
                    num,
                    ser,
                    invoiceFromRemoteDb.tipoNF,
                    invoice
                )
            // The returned id becomes the parent key for this invoice's items.
            val invoiceId = invoiceDAO.persist(invoiceToBeSaved)
            saveInvoiceItems(invoiceItems, invoiceId)
        }
    }

    suspend fun saveInvoiceItems(
        items: List<ItemNotaFiscal>,
        invoiceId: Long
    ) {
        items.forEach { invoiceItemFromRemoteDb ->
            val quantity = BigDecimal(convertCommaToPoint(invoiceItemFromRemoteDb.quantidadeItemNF))
            val invoiceItemToBeSaved =
                br.com.evmevo.entrega.shared_database.data.model.InvoiceItem(
                    0, invoiceItemFromRemoteDb.codigoItemNF,
                    invoiceId,
                    invoiceItemFromRemoteDb.codigoProdutoNegocio,
                    invoiceItemFromRemoteDb.descricaoItemNF,
                    quantity,
                    invoiceItemFromRemoteDb.unidadeItemNF,
                    invoiceItemFromRemoteDb.statusDevolucaoItemNF,
                    invoiceItemFromRemoteDb.comodatavel
                )

            invoiceItemDAO.persist(invoiceItemToBeSaved)
        }
    }

    /**
     * Replaces every comma, not just the first, so "1,5" gives "1.5".
     */
    private fun convertCommaToPoint(from: String): String {
        return from.replace(",", ".")
    }
}

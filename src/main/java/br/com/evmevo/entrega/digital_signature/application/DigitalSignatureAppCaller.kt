/*
 * Prepares the contract data handed to the Assinae signing library for one delivery. The
 * constructor fills a DataContractModel.Builder once with the route, the customer as point of
 * sale, the distribution center and this app's identity. addTemporaryLendingAsset then appends one
 * temporary lending entry per invoice item. Callers must add all items before build or openApp,
 * since both build from the builder's state at that moment; openApp passes the built model and an
 * Android Context to AssinaeInteractor.call.
 */
package br.com.evmevo.entrega.digital_signature.application

import android.content.Context

import br.com.tortara.finance.assinae.interactor.AssinaeInteractor
import br.com.tortara.finance.assinae.interactor.contracts.DataContractModel
import br.com.tortara.finance.assinae.interactor.models.AppInfo
import br.com.tortara.finance.assinae.interactor.models.Cdd
import br.com.tortara.finance.assinae.interactor.models.Comodato
import br.com.tortara.finance.assinae.interactor.models.Pdv
import br.com.tortara.finance.assinae.interactor.models.Route
import br.com.tortara.finance.assinae.interactor.models.TemporaryComodato
import br.com.evmevo.entrega.digital_signature.domain.model.Delivery
import br.com.evmevo.entrega.digital_signature.domain.model.InvoiceItem

import java.math.BigDecimal

class DigitalSignatureAppCaller(private val delivery: Delivery) {

    /**
     * Created in init and changed by each addTemporaryLendingAsset call; apart from the delivery
     * it is the only state this class keeps.
     */
    private var builder: DataContractModel.Builder

    init {
        val route = Route(
            mapId = delivery.route.businessId,
            executorId = delivery.route.driverId
        )

        val pdv = Pdv(
            delivery.customer.businessId.toInt(),
            delivery.customer.distributionCenterBusinessId?.toInt(),
            delivery.customer.companyName,
            delivery.customer.address,
            delivery.customer.city,
            delivery.customer.state,
            delivery.customer.identificationNumber,
            delivery.customer.neighborhood,
            delivery.customer.tradingName
        )

        val cCd = Cdd(
            delivery.route.distributionCenter.companyId.toInt(),
            delivery.route.distributionCenter.branchId.toInt(),
            delivery.route.distributionCenter.companyName,
            delivery.route.distributionCenter.address,
            delivery.route.distributionCenter.city,
            delivery.route.distributionCenter.state,
            delivery.route.distributionCenter.identificationNumber
        )

        // Identifies this app to the library; its broadcastAction string differs from the internal
        // action that ResultBroadcast sends.
        val appInfo = AppInfo(
            broadcastAction = "br.com.evmevo.entrega.assinae_result_broadcast",
            appPackageName = "br.com.evmevo.entrega",
            appName = "Entrega Fácil"
        )

        builder = DataContractModel.Builder(
            route = route,
            pdv = pdv,
            cdd = cCd,
            appInfo = appInfo
        )
    }

    /**
     * Records the container and the case lent with one invoice item. Either may be absent, and
     * with neither the entry still gets an empty asset list and a zero note.
     */
    fun addTemporaryLendingAsset(invoiceItem: InvoiceItem) {
        // Sums per-unit costs only; the quantity multiplier is applied once at the end. Example:
        // container totalCost 10, case 5 and quantitySelected 3 give asset values 30 and 15, a
        // total of 15 and a promissory note of 45.
        var total = BigDecimal.ZERO
        val currentAssets = ArrayList<TemporaryComodato.CurrentAsset>()

        invoiceItem.container?.let {
            currentAssets.add(
                TemporaryComodato.CurrentAsset(
                    it.businessId.toInt(),
                    it.description,
                    it.quantity * invoiceItem.quantitySelected,
                    it.unitOfMeasurement,
                    it.totalCost.multiply(BigDecimal(invoiceItem.quantitySelected))
                )
            )

            total = total.add(it.totalCost)
        }

        invoiceItem.case?.let {
            currentAssets.add(
                TemporaryComodato.CurrentAsset(
                    it.businessId.toInt(),
                    it.description,
                    it.quantity * invoiceItem.quantitySelected,
                    it.unitOfMeasurement,
                    it.totalCost.multiply(BigDecimal(invoiceItem.quantitySelected))
                )
            )
            total = total.add(it.totalCost)
        }

        builder.addTemporaryComodato(
            TemporaryComodato(
                number = invoiceItem.invoice.number,
                serie = invoiceItem.invoice.series,
                sequence = invoiceItem.sequence.toInt(),
                productId = invoiceItem.productBusinessId.toInt(),
                comodato = Comodato(
                    dueDate = delivery.customer.dueDateFromDaysToExpireLending,
                    promissoryNote = Comodato.PromissoryNote(null, total.multiply(BigDecimal(invoiceItem.quantitySelected)))
                ),
                currentAssets = currentAssets
            )
        )
    }

    fun build(): DataContractModel {
        return builder.build()
    }

    fun openApp(context: Context) {
        AssinaeInteractor.call(context, builder.build())
    }
}

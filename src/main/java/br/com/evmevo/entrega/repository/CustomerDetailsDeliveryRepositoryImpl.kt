/*
 * Adapts the controller's delivery, loaded with its invoices, into the customer-details Delivery
 * model, or returns null when the controller finds none.
 */
package br.com.evmevo.entrega.repository

import br.com.evmevo.entrega.controller.EntregaController
import br.com.evmevo.entrega.customer_details.domain.model.Delivery
import br.com.evmevo.entrega.customer_details.domain.repository.DeliveryRepository

class CustomerDetailsDeliveryRepositoryImpl(
        private val deliveryController: EntregaController
) : DeliveryRepository {
    override fun getDelivery(deliveryId: Long): Delivery? {
        val delivery = deliveryController.buscarEntregaComNF(deliveryId)
        return delivery?.let {
            // The customer name keeps the trimmed text after the first hyphen, so "12 - Shop"
            // becomes "Shop" and a name with no hyphen stays whole; a null invoice list counts as
            // zero.
            Delivery(
                    id = it.id,
                    externalId = it.codigoEntrega,
                    customerBusinessId = it.codigoClienteNegocio,
                    customerName = it.nomeCliente?.substringAfter('-')?.trim(),
                    customerAddress = it.endereco,
                    invoiceQuantity = delivery.notasFiscais?.size ?: 0
            )
        }
    }
}

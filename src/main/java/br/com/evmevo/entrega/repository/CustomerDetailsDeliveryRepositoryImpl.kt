package br.com.evmevo.entrega.repository

import br.com.evmevo.entrega.controller.EntregaController
import br.com.evmevo.entrega.customer_details.domain.model.Delivery
import br.com.evmevo.entrega.customer_details.domain.repository.DeliveryRepository

class CustomerDetailsDeliveryRepositoryImpl(
        private val deliveryController: EntregaController
) : DeliveryRepository {
    /**
     * Returns null when the controller finds no delivery for this id.
     */
    override fun getDelivery(deliveryId: Long): Delivery? {
        val delivery = deliveryController.buscarEntregaComNF(deliveryId)
        return delivery?.let {
            Delivery(
                    deliveryId = it.id,
                    deliveryCode = it.codigoEntrega,
                    businessCustomerId = it.codigoClienteNegocio,
                    customerName = it.nomeCliente?.substringAfter('-')?.trim(),
                    address = it.endereco,
                    orderAmount = delivery.notasFiscais?.size ?: 0
            )
        }
    }
}

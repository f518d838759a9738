/*
 * Looks up a delivery by its id and may return null.
 */
package br.com.evmevo.entrega.customer_details.domain.repository

import br.com.evmevo.entrega.customer_details.domain.model.Delivery

interface DeliveryRepository {

    fun getDelivery(deliveryId: Long): Delivery?
}

/*
 * Declares loading a customer's details joined with a delivery, or null.
 */
package br.com.evmevo.entrega.customer_details.domain.usecase

import br.com.evmevo.entrega.customer_details.domain.model.CustomerWithCurrentDelivery

interface LoadCustomerWithDetailsUseCase {
    suspend fun getCustomerWithDetails(deliveryId: Long): CustomerWithCurrentDelivery?
}

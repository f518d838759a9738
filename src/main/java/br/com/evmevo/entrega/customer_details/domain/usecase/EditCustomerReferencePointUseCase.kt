/*
 * Contract for setting the reference point of the customer with the given id.
 */
package br.com.evmevo.entrega.customer_details.domain.usecase

interface EditCustomerReferencePointUseCase {

    suspend fun editReferencePoint(id: Long, referencePoint: String)
}

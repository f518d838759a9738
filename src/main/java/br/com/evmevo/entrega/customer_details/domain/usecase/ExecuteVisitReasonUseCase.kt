/*
 * Declares marking a delivery's visit reason as succeeded or failed.
 */
package br.com.evmevo.entrega.customer_details.domain.usecase

interface ExecuteVisitReasonUseCase {

    suspend fun succeedAtVisitReasonExecution(deliveryId: Long)
    suspend fun failAtVisitReasonExecution(deliveryId: Long)
}

/*
 * Records whether executing a delivery's visit reason succeeded or failed, keyed by delivery id.
 */
package br.com.evmevo.entrega.customer_details.domain.repository

interface ExecuteVisitReasonRepository {

    fun succeedAtVisitReasonExecution(deliveryId: Long)

    fun failAtVisitReasonExecution(deliveryId: Long)
}

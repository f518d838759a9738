/*
 * Declares uploading locally changed customer data to the remote side.
 */
package br.com.evmevo.entrega.customer_details.domain.usecase

interface SendCustomerDataUseCase {

    suspend fun sendCustomerData()
}

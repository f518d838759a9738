/*
 * Contract for loading one Payment and labelling it with a given name.
 */
package br.com.evmevo.entrega.payments.domain.usecase

import br.com.evmevo.entrega.payments.data.model.Payment

interface LoadPaymentsUseCase {

    suspend fun getPayments(map: String, merchant: String, name: String): Payment?

}

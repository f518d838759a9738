/*
 * Contract for fetching one Payment by map and merchant strings; the result may be null.
 */
package br.com.evmevo.entrega.payments.data.repository

import br.com.evmevo.entrega.payments.data.model.Payment

interface PaymentsRepository {

    suspend fun getPayments(map: String, merchant: String): Payment?

}

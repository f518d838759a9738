/*
 * Fetches payments from DonusApi inside the base Repository's http block, which is given the
 * ApiVerifier at construction.
 */
package br.com.evmevo.entrega.payments.data.repository

import br.com.evmevo.entrega.core.ApiVerifier
import br.com.evmevo.entrega.core.Repository
import br.com.evmevo.entrega.payments.data.api.DonusApi
import br.com.evmevo.entrega.payments.data.model.Payment

class PaymentsRepositoryImpl(

    apiVerifier: ApiVerifier,
    private val donusApi: DonusApi

) : Repository(apiVerifier), PaymentsRepository {

    override suspend fun getPayments(map: String, merchant: String): Payment? {
        // The map and merchant arguments go unchanged to the API, and the Payment or null comes
        // back through the http wrapper.
        return http { donusApi.getPayments(map, merchant) }
    }
}

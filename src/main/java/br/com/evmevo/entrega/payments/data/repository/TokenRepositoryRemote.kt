/*
 * Requests a new Token from DonusApi with client credentials, going through the base Repository's
 * http block, which is given the ApiVerifier; only reads are used from this source.
 */
package br.com.evmevo.entrega.payments.data.repository

import br.com.evmevo.entrega.core.ApiVerifier
import br.com.evmevo.entrega.core.Repository
import br.com.evmevo.entrega.payments.data.api.DonusApi
import br.com.evmevo.entrega.payments.data.model.Token

class TokenRepositoryRemote(

    apiVerifier: ApiVerifier,
    private val donusApi: DonusApi

) : Repository(apiVerifier), TokenRepository {

    override suspend fun getToken(): Token? {
        // This class sets no createDate on the returned token; CreateTokenUseCaseImpl stamps it
        // before storing.
        return http { donusApi.getToken("YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET") }
    }

    override suspend fun persistToken(token: Token) {
        throw NotImplementedError()
    }

}

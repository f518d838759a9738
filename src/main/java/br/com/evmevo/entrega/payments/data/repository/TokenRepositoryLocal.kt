/*
 * Keeps the Token in local storage through TokenDAO, acting as the cache that
 * CreateTokenUseCaseImpl reads and refills.
 */
package br.com.evmevo.entrega.payments.data.repository

import br.com.evmevo.entrega.core.Repository
import br.com.evmevo.entrega.payments.data.database.TokenDAO
import br.com.evmevo.entrega.payments.data.model.Token

class TokenRepositoryLocal(

    private val tokenDAO: TokenDAO

) : Repository(), TokenRepository {

    override suspend fun getToken(): Token? {
        return tokenDAO.getToken()
    }

    override suspend fun persistToken(token: Token) {
        // The old token is deleted first so that only the newly saved one is left for getToken to
        // read.
        tokenDAO.deleteToken()
        return tokenDAO.persistToken(token)
    }

}

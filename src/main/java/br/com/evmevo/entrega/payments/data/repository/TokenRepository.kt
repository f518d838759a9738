/*
 * Contract for reading and saving a Token; getToken may return null.
 */
package br.com.evmevo.entrega.payments.data.repository

import br.com.evmevo.entrega.payments.data.model.Token

interface TokenRepository {

    suspend fun getToken(): Token?

    suspend fun persistToken(token: Token)

}

package br.com.evmevo.entrega.payments.domain.usecase

import br.com.evmevo.entrega.payments.data.model.Token

interface TokenExpiredUseCase {

    /**
     * The token must carry a createDate, or the implementation throws.
     */
    suspend fun isTokenExpired(token: Token): Boolean

}

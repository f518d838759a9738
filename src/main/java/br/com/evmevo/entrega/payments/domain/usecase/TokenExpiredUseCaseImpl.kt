/*
 * Treats a token as expired once 90% of its lifetime has passed since createDate.
 */
package br.com.evmevo.entrega.payments.domain.usecase

import br.com.evmevo.entrega.payments.data.model.Token
import java.util.Date

class TokenExpiredUseCaseImpl : TokenExpiredUseCase {

    override suspend fun isTokenExpired(token: Token): Boolean {
        // expiresIn is read as seconds: 3600 gives 3,240,000 ms, so expiry comes 54 minutes after
        // createDate.
        val expiredTime = token.createDate!!.time + (token.expiresIn * 0.9 * 1000.0)
        return Date().time > expiredTime
    }

}

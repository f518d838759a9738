/*
 * Replaces the locally stored token only when it is missing or expired, by fetching one remotely
 * and saving it with the current time as its creation date.
 */
package br.com.evmevo.entrega.payments.domain.usecase

import br.com.evmevo.entrega.payments.data.repository.TokenRepository
import java.util.Date

class CreateTokenUseCaseImpl(

    private val tokenExpiredUseCase: TokenExpiredUseCase,
    private val tokenRepositoryLocal: TokenRepository,
    private val tokenRepositoryRemote: TokenRepository

) : CreateTokenUseCase {

    override suspend fun createToken() {
        val localToken = tokenRepositoryLocal.getToken()

        if (localToken == null || tokenExpiredUseCase.isTokenExpired(localToken)) {
            // A null remote token throws here, so nothing is saved.
            val remoteToken = tokenRepositoryRemote.getToken()!!
            // createDate is stamped at save time because TokenExpiredUseCaseImpl counts expiry
            // from it and requires it to be non-null.
            tokenRepositoryLocal.persistToken(remoteToken.copy(createDate = Date()))
        }
    }

}

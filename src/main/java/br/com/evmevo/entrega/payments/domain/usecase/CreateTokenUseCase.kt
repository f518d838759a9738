/*
 * Contract for making sure a usable token is stored before API calls.
 */
package br.com.evmevo.entrega.payments.domain.usecase

interface CreateTokenUseCase {

    suspend fun createToken()

}

/*
 * Loads a payment after first making sure a fresh token is stored, then attaches the caller's name
 * to the result.
 */
package br.com.evmevo.entrega.payments.domain.usecase

import br.com.evmevo.entrega.payments.data.model.Payment
import br.com.evmevo.entrega.payments.data.repository.PaymentsRepository

class LoadPaymentsUseCaseImpl(

    private val paymentsRepository: PaymentsRepository,
    private val createTokenUseCase: CreateTokenUseCase

) : LoadPaymentsUseCase {

    override suspend fun getPayments(map: String, merchant: String, name: String): Payment? {
        createTokenUseCase.createToken()
        // A null payment stays null; otherwise a copy carries the name and the repository's object
        // is left unchanged.
        return paymentsRepository.getPayments(map, merchant)?.copy(name = name)
    }

}

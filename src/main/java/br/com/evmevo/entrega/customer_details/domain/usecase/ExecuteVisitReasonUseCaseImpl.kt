/*
 * Passes each visit-reason outcome for a delivery id straight to ExecuteVisitReasonRepository,
 * with no checks or changes. Nothing is caught here, so any exception from the repository reaches
 * the caller unchanged.
 */
package br.com.evmevo.entrega.customer_details.domain.usecase

import br.com.evmevo.entrega.customer_details.domain.repository.ExecuteVisitReasonRepository

class ExecuteVisitReasonUseCaseImpl(
    private val executeVisitReasonRepository: ExecuteVisitReasonRepository
) : ExecuteVisitReasonUseCase {

    override suspend fun succeedAtVisitReasonExecution(deliveryId: Long) {
       executeVisitReasonRepository.succeedAtVisitReasonExecution(deliveryId)
    }

    override suspend fun failAtVisitReasonExecution(deliveryId: Long) {
        executeVisitReasonRepository.failAtVisitReasonExecution(deliveryId)
    }
}

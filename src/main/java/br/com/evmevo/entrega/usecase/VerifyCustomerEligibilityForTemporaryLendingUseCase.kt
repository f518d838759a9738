/*
 * Declares a suspending yes/no check keyed by a Long external id.
 */
package br.com.evmevo.entrega.usecase

interface VerifyCustomerEligibilityForTemporaryLendingUseCase {
    suspend fun isEligible(externalId: Long): Boolean
}

/*
 * Decides eligibility by chaining lookups: the delivery by external id, its customer, the
 * customer's pre-review flag, then the delivery's invoices with a loanable item; any missing link
 * yields false.
 */
package br.com.evmevo.entrega.usecase

import br.com.evmevo.entrega.repository.CustomerRepository
import br.com.evmevo.entrega.repository.DeliveryRepository

class VerifyCustomerEligibilityForTemporaryLendingUseCaseImpl(
    private val deliveryRepository: DeliveryRepository,
    private val customerRepository: CustomerRepository
) : VerifyCustomerEligibilityForTemporaryLendingUseCase {
    override suspend fun isEligible(externalId: Long): Boolean {
        val delivery = deliveryRepository.getDeliveryByExternalId(externalId) ?: return false
        val customer = customerRepository.getCustomerById(delivery.customerId) ?: return false
        // Example: a flagged customer whose delivery has zero invoices with a loanable item still
        // gets false.
        return if (customer.meetsPreReviewForTemporaryLending) {
            deliveryRepository.getInvoicesWithAtLeastOneLoanableItemByDeliveryId(
                delivery.id
            ).isNotEmpty()
        } else {
            false
        }
    }
}

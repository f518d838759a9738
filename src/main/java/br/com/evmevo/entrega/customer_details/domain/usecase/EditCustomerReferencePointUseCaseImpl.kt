/*
 * Changes a stored customer's reference point. It loads the customer by id, returns without saving
 * when the text is unchanged, validates the new text, then saves a copy with the new value through
 * the local repository.
 */
package br.com.evmevo.entrega.customer_details.domain.usecase

import br.com.evmevo.entrega.customer_details.domain.exception.EmptyRequiredFieldException
import br.com.evmevo.entrega.customer_details.domain.exception.InvalidFieldException
import br.com.evmevo.entrega.customer_details.domain.exception.OutOfRangeReferencePointException
import br.com.evmevo.entrega.customer_details.domain.repository.CustomerLocalRepository

class EditCustomerReferencePointUseCaseImpl(
    private val customerLocalRepositoryImpl: CustomerLocalRepository
) : EditCustomerReferencePointUseCase {

    @Throws(InvalidFieldException::class)
    override suspend fun editReferencePoint(id: Long, referencePoint: String) {
        val customer = customerLocalRepositoryImpl.getCustomerById(id)
        // An identical reference point returns here, before validation, so it never throws and
        // never writes.
        if (customer?.referencePoint == referencePoint) return

        validateReferencePoint(referencePoint, customer?.referencePoint)

        customerLocalRepositoryImpl.saveEditedCustomer(customer!!.copy(id = id, referencePoint = referencePoint))
    }

    @Throws(InvalidFieldException::class)
    private fun validateReferencePoint(referencePoint: String?, previousReferencePoint: String?) {
        // Null or empty text throws EmptyRequiredFieldException before the length is checked.
        if (referencePoint.isNullOrEmpty()) {
            throw EmptyRequiredFieldException()
        }
        // For example, a 251-character text throws OutOfRangeReferencePointException, while
        // exactly 250 characters passes.
        if (previousReferencePoint != referencePoint && referencePoint.length > 250) {
            throw OutOfRangeReferencePointException()
        }
    }
}

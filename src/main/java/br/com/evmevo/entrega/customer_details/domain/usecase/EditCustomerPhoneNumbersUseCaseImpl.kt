/*
 * Validates edits to a customer's four phone fields and applies them to the locally stored record.
 * editPhoneNumbers loads the stored customer and validates every field against it. It then copies
 * the stored customer, replacing only the fields whose new value is non-empty and formats
 * differently from the old one, and saves the copy. Comparisons go through PhoneFormat, and digit
 * counts through removePhoneMask.
 */
package br.com.evmevo.entrega.customer_details.domain.usecase

import br.com.evmevo.entrega.core.formatting.PhoneFormat
import br.com.evmevo.entrega.core.formatting.removePhoneMask
import br.com.evmevo.entrega.customer_details.domain.exception.EmptyRequiredFieldException
import br.com.evmevo.entrega.customer_details.domain.exception.InvalidFieldException
import br.com.evmevo.entrega.customer_details.domain.exception.InvalidPhoneNumberException
import br.com.evmevo.entrega.customer_details.domain.exception.InvalidPhoneNumbersException
import br.com.evmevo.entrega.customer_details.domain.model.ChangedCustomer
import br.com.evmevo.entrega.customer_details.domain.model.Customer
import br.com.evmevo.entrega.customer_details.domain.repository.CustomerLocalRepository

class EditCustomerPhoneNumbersUseCaseImpl(
    private val customerLocalRepository: CustomerLocalRepository,
    private val phoneFormat: PhoneFormat
) : EditCustomerPhoneNumbersUseCase {

    override suspend fun editPhoneNumbers(changedCustomer: ChangedCustomer) {
        // The customer must already exist locally; a null result throws NullPointerException here,
        // before anything is validated or saved.
        val localCustomer = customerLocalRepository.getCustomerById(changedCustomer.id)!!

        // Validation runs before the copy, so one invalid field aborts the whole edit and nothing
        // is saved.
        validatePhoneNumbers(changedCustomer, localCustomer)

        // A null or empty incoming value keeps the stored one. An empty value only reaches here
        // when the stored value was also null or empty, because validation rejects clearing a
        // number that was set.
        val editedCustomer = localCustomer.copy(
            id = changedCustomer.id,

            phoneNumber1 = if (changedCustomer.phoneNumber1 != null && shouldReplace(
                    changedCustomer.phoneNumber1,
                    localCustomer.phoneNumber1
                )
            )
                changedCustomer.phoneNumber1
            else
                localCustomer.phoneNumber1,

            phoneNumber2 = if (changedCustomer.phoneNumber2 != null && shouldReplace(
                    changedCustomer.phoneNumber2,
                    localCustomer.phoneNumber2
                )
            )
                changedCustomer.phoneNumber2
            else
                localCustomer.phoneNumber2,

            phoneNumber3 = if (changedCustomer.phoneNumber3 != null && shouldReplace(
                    changedCustomer.phoneNumber3,
                    localCustomer.phoneNumber3
                )
            )
                changedCustomer.phoneNumber3
            else
                localCustomer.phoneNumber3,

            cellPhoneNumber = if (changedCustomer.cellPhoneNumber != null && shouldReplace(
                    changedCustomer.cellPhoneNumber,
                    localCustomer.cellPhoneNumber
                )
            )
                changedCustomer.cellPhoneNumber
            else
                localCustomer.cellPhoneNumber
        )
        customerLocalRepository.saveEditedCustomer(editedCustomer)
    }

    private fun shouldReplace(phoneNumber: String, previousPhoneNumber: String?) =
        phoneNumber.isNotEmpty() && !isSamePhoneNumber(phoneNumber, previousPhoneNumber)

    /**
     * Equality is judged on the formatPhoneNumber output of both sides. Inputs that format to the
     * same string count as unchanged, so they skip validation and are not rewritten.
     */
    private fun isSamePhoneNumber(phoneNumber: String, previousPhoneNumber: String?) =
        phoneFormat.formatPhoneNumber(phoneNumber) == phoneFormat.formatPhoneNumber(previousPhoneNumber)

    /**
     * Checks all four fields independently and collects each failing field's messageStringId in
     * one InvalidPhoneNumbersException, so the caller learns every failing field at once. The
     * exception is thrown only when hasError reports that something was recorded.
     */
    private fun validatePhoneNumbers(changedCustomer: ChangedCustomer, localCustomer: Customer) {
        val validationException = InvalidPhoneNumbersException()
        try {
            validatePhoneNumber(
                phoneNumber = changedCustomer.phoneNumber1,
                previousPhoneNumber = localCustomer.phoneNumber1
            )
        } catch (e: InvalidFieldException) {
            validationException.phone1MessageId = e.messageStringId
        }
        try {
            validatePhoneNumber(
                phoneNumber = changedCustomer.phoneNumber2,
                previousPhoneNumber = localCustomer.phoneNumber2
            )
        } catch (e: InvalidFieldException) {
            validationException.phone2MessageId = e.messageStringId
        }
        try {
            validatePhoneNumber(
                phoneNumber = changedCustomer.phoneNumber3,
                previousPhoneNumber = localCustomer.phoneNumber3
            )
        } catch (e: InvalidFieldException) {
            validationException.phone3MessageId = e.messageStringId
        }
        try {
            // The cell phone minimum is raised to the default maximum, so it needs exactly 11
            // digits; the other three fields accept 10 or 11.
            validatePhoneNumber(
                phoneNumber = changedCustomer.cellPhoneNumber,
                previousPhoneNumber = localCustomer.cellPhoneNumber,
                minDigitsAllowed = 11
            )
        } catch (e: InvalidFieldException) {
            validationException.cellPhoneMessageId = e.messageStringId
        }
        if (validationException.hasError()) {
            throw validationException
        }
    }

    /**
     * Checks run in order: an unchanged value passes, clearing a number that was set throws
     * EmptyRequiredFieldException, and a non-empty value with an unmasked length outside the range
     * throws InvalidPhoneNumberException.
     */
    private fun validatePhoneNumber(
        phoneNumber: String?,
        previousPhoneNumber: String?,
        minDigitsAllowed: Int = 10,
        maxDigitsAllowed: Int = 11
    ) {
        // An unchanged number passes even if its length would fail the digit check below.
        if (phoneNumber != null && isSamePhoneNumber(phoneNumber, previousPhoneNumber)) {
            return
        }

        if (!previousPhoneNumber.isNullOrEmpty() && phoneNumber.isNullOrEmpty()) {
            throw EmptyRequiredFieldException()
        }

        // Example: an unmasked length of 10 passes for phoneNumber1 but fails for the cell phone,
        // and 12 fails for every field. A null or empty value with no previous value passes.
        if (!phoneNumber.isNullOrEmpty() &&
            (phoneNumber.removePhoneMask().length < minDigitsAllowed
                    || phoneNumber.removePhoneMask().length > maxDigitsAllowed)
        ) {
            throw InvalidPhoneNumberException()
        }
    }
}

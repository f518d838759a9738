/*
 * Contract for applying a ChangedCustomer's phone number edits.
 */
package br.com.evmevo.entrega.customer_details.domain.usecase

import br.com.evmevo.entrega.customer_details.domain.model.ChangedCustomer

interface EditCustomerPhoneNumbersUseCase {

    suspend fun editPhoneNumbers(changedCustomer: ChangedCustomer)
}

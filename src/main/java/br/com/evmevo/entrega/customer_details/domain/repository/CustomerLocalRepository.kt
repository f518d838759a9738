/*
 * Local customer store with suspend functions: lookups by business id or by id that may return
 * null, a bulk save, a save for one edited customer, and retrieval of the pending ChangedCustomer
 * records.
 */
package br.com.evmevo.entrega.customer_details.domain.repository

import br.com.evmevo.entrega.customer_details.domain.model.ChangedCustomer
import br.com.evmevo.entrega.customer_details.domain.model.Customer

interface CustomerLocalRepository {

    suspend fun getCustomerByBusinessId(businessId: Long): Customer?

    suspend fun getCustomerById(id: Long): Customer?

    suspend fun saveCustomers(customers: Collection<Customer>)

    suspend fun saveEditedCustomer(editedCustomer: Customer)

    suspend fun getChangedCustomers(): Collection<ChangedCustomer>
}

/*
 * Remote counterpart that works on the data-layer Customer and ChangedCustomer types; it sends
 * changed customers and fetches the customers for a vehicle license plate.
 */
package br.com.evmevo.entrega.customer_details.domain.repository

import br.com.evmevo.entrega.customer_details.data.model.ChangedCustomer
import br.com.evmevo.entrega.customer_details.data.model.Customer

interface CustomerRemoteRepository {

    suspend fun sendChangedCustomers(changedCustomers: Collection<ChangedCustomer>)

    suspend fun getCustomers(vehicleLicensePlate: String): Collection<Customer>
}

/*
 * Fetches customer details for a vehicle license plate and sends pending customer changes to the
 * remote API. Each CustomerApi call runs inside http, inherited from Repository, which is built
 * with the given ApiVerifier.
 */
package br.com.evmevo.entrega.customer_details.data.repository

import br.com.evmevo.entrega.core.ApiVerifier
import br.com.evmevo.entrega.core.Repository
import br.com.evmevo.entrega.customer_details.data.api.CustomerApi
import br.com.evmevo.entrega.customer_details.data.model.ChangedCustomer
import br.com.evmevo.entrega.customer_details.data.model.Customer
import br.com.evmevo.entrega.customer_details.domain.repository.CustomerRemoteRepository

class CustomerRemoteRepositoryImpl(
    apiVerifier: ApiVerifier,
    private val customerApi: CustomerApi
) : Repository(apiVerifier), CustomerRemoteRepository {

    override suspend fun getCustomers(vehicleLicensePlate: String): Collection<Customer> {
        // The collection returned by getCustomersDetails is passed back as given.
        return http { customerApi.getCustomersDetails(vehicleLicensePlate) }
    }

    override suspend fun sendChangedCustomers(changedCustomers: Collection<ChangedCustomer>) {
        // Whatever http returns is discarded.
        http { customerApi.sendChangedCustomers(changedCustomers) }
    }

}

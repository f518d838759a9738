/*
 * Downloads the customers for a vehicle license plate from the remote repository, maps each one to
 * the domain Customer model, and saves the whole list in one call to the local repository. Any
 * exception along the way is logged and rethrown.
 */
package br.com.evmevo.entrega.customer_details.domain.usecase

import android.util.Log
import br.com.evmevo.entrega.customer_details.domain.model.Customer
import br.com.evmevo.entrega.customer_details.domain.repository.CustomerLocalRepository
import br.com.evmevo.entrega.customer_details.domain.repository.CustomerRemoteRepository

class FetchCustomersFromAPIUseCaseImpl(
    private val customerLocalRepository: CustomerLocalRepository,
    private val customerRemoteRepository: CustomerRemoteRepository
) : FetchCustomersFromAPIUseCase {

    override suspend fun fetchCustomerAndSaveLocally(vehicleLicensePlate: String?) {
        try {
            // A null plate is sent as an empty string, so the remote call always receives a
            // non-null value.
            val customersDataSource = customerRemoteRepository.getCustomers(
                vehicleLicensePlate = vehicleLicensePlate ?: ""
            )

            // A null response skips saving, so local data stays as it was. An empty list still
            // reaches saveCustomers, with no items.
            customersDataSource?.let { customerList ->
                val customers = mutableListOf<Customer>()
                customerList.forEach {
                    // Only these twelve values are taken from each remote item.
                    val customer = Customer(
                        id = it.id,
                        businessId = it.businessId,
                        contactName = it.contactName,
                        phoneNumber1 = it.phoneNumber1,
                        phoneNumber2 = it.phoneNumber2,
                        phoneNumber3 = it.phoneNumber3,
                        cellPhoneNumber = it.cellPhoneNumber,
                        area = it.area,
                        city = it.city,
                        seller = it.seller,
                        supervisor = it.supervisor,
                        referencePoint = it.referencePoint
                    )
                    customers.add(customer)
                }
                // Customers are saved in one call after all mapping is done, so a mapping failure
                // leaves nothing saved by this run.
                customerLocalRepository.saveCustomers(customers)
            }
        } catch (e: Exception) {
            // Any failure from the download, mapping or save is logged and rethrown, so
            // callers can tell success from failure.
            Log.e("Error", e.message)
            throw e
        }
    }
}

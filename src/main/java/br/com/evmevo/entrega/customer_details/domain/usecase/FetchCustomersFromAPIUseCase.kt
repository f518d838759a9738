/*
 * Declares downloading customers for a vehicle license plate and storing them locally.
 */
package br.com.evmevo.entrega.customer_details.domain.usecase

interface FetchCustomersFromAPIUseCase {

    suspend fun fetchCustomerAndSaveLocally(vehicleLicensePlate: String?)
}

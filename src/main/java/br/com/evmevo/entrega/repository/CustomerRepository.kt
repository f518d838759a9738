/*
 * Suspending lookup of a stored customer by id, which may return null.
 */
package br.com.evmevo.entrega.repository

import br.com.evmevo.entrega.shared_database.data.model.Customer

interface CustomerRepository {
    suspend fun getCustomerById(customerId: Long): Customer?
}

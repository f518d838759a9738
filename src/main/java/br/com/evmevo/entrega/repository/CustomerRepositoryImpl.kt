/*
 * Delegates the customer lookup straight to the DAO and returns whatever it yields, null included.
 */
package br.com.evmevo.entrega.repository

import br.com.evmevo.entrega.shared_database.data.database.dao.CustomerDAO
import br.com.evmevo.entrega.shared_database.data.model.Customer

class CustomerRepositoryImpl(private val customerDao: CustomerDAO) : CustomerRepository {
    override suspend fun getCustomerById(customerId: Long): Customer? {
        return customerDao.getById(customerId)
    }
}

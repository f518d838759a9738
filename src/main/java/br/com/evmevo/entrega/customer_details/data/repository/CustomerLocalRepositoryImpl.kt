/*
 * Keeps customers in the local database and records per-field pending edits in a separate
 * changed-customer table. saveEditedCustomer reads the stored customer and overwrites it with the
 * edit. It then merges the differences with any earlier pending change and inserts or updates that
 * record. The other methods pass straight through to the two DAOs.
 */
package br.com.evmevo.entrega.customer_details.data.repository

import br.com.evmevo.entrega.customer_details.data.database.ChangedCustomerDAO
import br.com.evmevo.entrega.customer_details.data.database.CustomerDAO
import br.com.evmevo.entrega.customer_details.domain.model.ChangedCustomer
import br.com.evmevo.entrega.customer_details.domain.model.Customer
import br.com.evmevo.entrega.customer_details.domain.repository.CustomerLocalRepository

class CustomerLocalRepositoryImpl(
    private val customerDAO: CustomerDAO,
    private val changedCustomerDAO: ChangedCustomerDAO
) : CustomerLocalRepository {

    override suspend fun getCustomerByBusinessId(businessId: Long): Customer? {
        return customerDAO.getByBusinessId(businessId)
    }

    override suspend fun saveEditedCustomer(editedCustomer: Customer) {
        // Must be read before the update below; reading it afterwards would return the edited
        // values, so no field would ever count as changed.
        val baseCustomer = customerDAO.getById(editedCustomer.id)

        customerDAO.update(editedCustomer)

        // Example: stored phoneNumber1 "111" with an earlier pending "222"; an edit of "111" keeps
        // "222", an edit of "333" gives "333". If no stored customer exists, every non-null edited
        // field counts as changed.
        val previouslyChangedCustomer = changedCustomerDAO.getById(editedCustomer.id)

        // Each field takes the edited value if it differs from the stored customer,
        // otherwise the value of an earlier pending change, if any.
        val changedCustomer = ChangedCustomer(
            id = editedCustomer.id,
            phoneNumber1 = if (!editedCustomer.phoneNumber1.equals(baseCustomer?.phoneNumber1)) {
                editedCustomer.phoneNumber1
            } else {
                previouslyChangedCustomer?.phoneNumber1
            },
            phoneNumber2 = if (!editedCustomer.phoneNumber2.equals(baseCustomer?.phoneNumber2)) {
                editedCustomer.phoneNumber2
            } else {
                previouslyChangedCustomer?.phoneNumber2
            },
            phoneNumber3 = if (!editedCustomer.phoneNumber3.equals(baseCustomer?.phoneNumber3)) {
                editedCustomer.phoneNumber3
            } else {
                previouslyChangedCustomer?.phoneNumber3
            },
            cellPhoneNumber = if (!editedCustomer.cellPhoneNumber.equals(baseCustomer?.cellPhoneNumber)) {
                editedCustomer.cellPhoneNumber
            } else {
                previouslyChangedCustomer?.cellPhoneNumber
            },
            referencePoint = if (!editedCustomer.referencePoint.equals(baseCustomer?.referencePoint)) {
                editedCustomer.referencePoint
            } else {
                previouslyChangedCustomer?.referencePoint
            }
        )

        // The customer row is already updated by now; only the pending-change record is skipped.
        if (!changedCustomer.hasAnyChange()) {
            return
        }

        // Insert or update is chosen by whether a pending record for this id was found before the
        // merge.
        if (previouslyChangedCustomer == null) {
            changedCustomerDAO.insert(changedCustomer)
        } else {
            changedCustomerDAO.update(changedCustomer)
        }

    }

    override suspend fun saveCustomers(customers: Collection<Customer>) {
        customerDAO.insertMultiple(customers)
    }

    override suspend fun getCustomerById(id: Long): Customer? {
        return customerDAO.getById(id)
    }

    override suspend fun getChangedCustomers(): Collection<ChangedCustomer> {
        return changedCustomerDAO.getChangedCustomers()
    }

}

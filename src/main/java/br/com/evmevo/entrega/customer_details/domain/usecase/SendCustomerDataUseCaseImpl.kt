/*
 * Uploads locally edited customers. It reads the changed customers from the local repository and
 * maps each one to a ChangedCustomer that holds only the id, the four phone numbers and the
 * reference point. It then sends the list in one remote call.
 */
package br.com.evmevo.entrega.customer_details.domain.usecase

import br.com.evmevo.entrega.customer_details.data.model.ChangedCustomer
import br.com.evmevo.entrega.customer_details.domain.repository.CustomerLocalRepository
import br.com.evmevo.entrega.customer_details.domain.repository.CustomerRemoteRepository

class SendCustomerDataUseCaseImpl(
    private val customerLocalRepository: CustomerLocalRepository,
    private val customerRemoteRepository: CustomerRemoteRepository
) : SendCustomerDataUseCase {

   override suspend fun sendCustomerData() {
       val changedCustomers  = customerLocalRepository.getChangedCustomers()
        // When nothing has changed, nothing is sent, so no empty remote request is made.
        if (changedCustomers.isNotEmpty()) {
            val changedCustomerEntities = mutableListOf<ChangedCustomer>()
            changedCustomers.forEach { customer ->
                changedCustomerEntities.add(
                    ChangedCustomer(
                        id = customer.id,
                        phoneNumber1 = customer.phoneNumber1,
                        phoneNumber2 = customer.phoneNumber2,
                        phoneNumber3 = customer.phoneNumber3,
                        cellPhoneNumber = customer.cellPhoneNumber,
                        referencePoint = customer.referencePoint
                    )
                )
            }
            // A single batched call carries every changed customer.
            customerRemoteRepository.sendChangedCustomers(changedCustomerEntities)
        }
    }
}

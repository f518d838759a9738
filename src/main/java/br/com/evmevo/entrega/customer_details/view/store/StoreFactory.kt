/*
 * Builds the CustomerDetailsStore view model for ViewModelProvider and wires each collaborator by
 * hand from CustomerDetailsModuleSetup. The VisitReason given to the constructor is the only input
 * that changes the graph. It picks which execute repository backs the visit-reason use case, so a
 * store made for a delivery and one made for a collection differ only there. Repositories, use
 * cases and transforms are all built fresh on each create call, and any other requested class is
 * rejected.
 */
package br.com.evmevo.entrega.customer_details.view.store

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import br.com.evmevo.entrega.core.formatting.DateFormatImpl
import br.com.evmevo.entrega.core.formatting.PhoneFormatImpl
import br.com.evmevo.entrega.customer_details.data.repository.CustomerLocalRepositoryImpl
import br.com.evmevo.entrega.customer_details.domain.model.VisitReason
import br.com.evmevo.entrega.customer_details.domain.repository.CustomerLocalRepository
import br.com.evmevo.entrega.customer_details.domain.repository.ExecuteVisitReasonRepository
import br.com.evmevo.entrega.customer_details.domain.usecase.EditCustomerPhoneNumbersUseCase
import br.com.evmevo.entrega.customer_details.domain.usecase.EditCustomerPhoneNumbersUseCaseImpl
import br.com.evmevo.entrega.customer_details.domain.usecase.EditCustomerReferencePointUseCase
import br.com.evmevo.entrega.customer_details.domain.usecase.EditCustomerReferencePointUseCaseImpl
import br.com.evmevo.entrega.customer_details.domain.usecase.ExecuteVisitReasonUseCase
import br.com.evmevo.entrega.customer_details.domain.usecase.ExecuteVisitReasonUseCaseImpl
import br.com.evmevo.entrega.customer_details.domain.usecase.LoadCustomerWithDetailsUseCase
import br.com.evmevo.entrega.customer_details.domain.usecase.LoadCustomerWithDetailsUseCaseImpl
import br.com.evmevo.entrega.customer_details.setup.CustomerDetailsModuleSetup
import br.com.evmevo.entrega.customer_details.view.transform.CustomerTransform
import br.com.evmevo.entrega.customer_details.view.transform.ExchangeTransform

/**
 * One factory instance is tied to one VisitReason for every store it creates.
 */
class StoreFactory(private val visitReason: VisitReason) : ViewModelProvider.Factory {

    /**
     * ViewModelProvider calls this when it has no cached instance; isAssignableFrom accepts a
     * modelClass that is CustomerDetailsStore or any supertype of it.
     */
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        return if (modelClass.isAssignableFrom(CustomerDetailsStore::class.java)) {
            val deliveryRepository = CustomerDetailsModuleSetup.deliveryRepository

            // Each use case below gets its own CustomerLocalRepositoryImpl built from the setup's
            // customer and changed-customer DAO getters; the loading use case combines this one
            // with the delivery and exchange repositories.
            val repository: CustomerLocalRepository = CustomerLocalRepositoryImpl(
                customerDAO = CustomerDetailsModuleSetup.getCustomerDao(),
                changedCustomerDAO = CustomerDetailsModuleSetup.getChangedCustomerDao()
            )

            val exchangeRepository = CustomerDetailsModuleSetup.exchangeRepository

            val loadCustomerWithDetailsUseCase: LoadCustomerWithDetailsUseCase =
                LoadCustomerWithDetailsUseCaseImpl(deliveryRepository, repository, exchangeRepository)

            // Chosen from visitReason, so ExecuteVisitReasonUseCaseImpl acts on deliveries or
            // collections without knowing which.
            val visitReasonRepository: ExecuteVisitReasonRepository = getVisitReasonRepository()

            val executeVisitReasonUseCase: ExecuteVisitReasonUseCase =
                ExecuteVisitReasonUseCaseImpl(visitReasonRepository)

            val repositoryImpl: CustomerLocalRepository =
                CustomerLocalRepositoryImpl(
                    customerDAO = CustomerDetailsModuleSetup.getCustomerDao(),
                    changedCustomerDAO = CustomerDetailsModuleSetup.getChangedCustomerDao()
                )
            // Phone formatting goes both to this edit use case and to CustomerTransform, and each
            // gets its own PhoneFormatImpl instance.
            val editCustomerPhoneNumbersUseCase: EditCustomerPhoneNumbersUseCase =
                EditCustomerPhoneNumbersUseCaseImpl(repositoryImpl, PhoneFormatImpl())

            val customerTransform: CustomerTransform =
                CustomerTransform(PhoneFormatImpl())

            // DateFormatImpl is passed as one shared instance rather than constructed here.
            val exchangeTransform: ExchangeTransform =
                ExchangeTransform(DateFormatImpl)

            val customerLocalRepository: CustomerLocalRepository =
                CustomerLocalRepositoryImpl(
                    customerDAO = CustomerDetailsModuleSetup.getCustomerDao(),
                    changedCustomerDAO = CustomerDetailsModuleSetup.getChangedCustomerDao()
                )
            val editCustomerReferencePointUseCase: EditCustomerReferencePointUseCase =
                EditCustomerReferencePointUseCaseImpl(customerLocalRepository)

            // The cast to T is unchecked; the isAssignableFrom check above guarantees T is
            // CustomerDetailsStore or a supertype of it.
            CustomerDetailsStore(
                loadCustomerWithDetailsUseCase = loadCustomerWithDetailsUseCase,
                executeVisitReasonUseCase = executeVisitReasonUseCase,
                editCustomerPhoneNumbersUseCase = editCustomerPhoneNumbersUseCase,
                customerTransform = customerTransform,
                editCustomerReferencePointUseCase = editCustomerReferencePointUseCase,
                exchangeTransform = exchangeTransform
            ) as T
        } else {
            // Any other model class fails at once, so this factory serves only
            // CustomerDetailsStore.
            throw IllegalArgumentException("ViewModel not configured")
        }
    }

    private fun getVisitReasonRepository(): ExecuteVisitReasonRepository {
        // The when has no else branch, so it compiles only because DELIVER and COLLECT cover every
        // VisitReason value; adding a value forces a new branch here.
        val executeDeliveryRepository: ExecuteVisitReasonRepository = when (visitReason) {
            VisitReason.DELIVER -> CustomerDetailsModuleSetup.executeDeliveryRepository
            VisitReason.COLLECT -> CustomerDetailsModuleSetup.executeCollectionRepository
        }
        return executeDeliveryRepository
    }
}

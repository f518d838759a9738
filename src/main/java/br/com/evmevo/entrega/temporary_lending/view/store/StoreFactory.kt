/*
 * Builds view models for the temporary lending screen by wiring their whole dependency chain by
 * hand. A ViewModelProvider calls create with the requested class, and the factory assembles the
 * transforms, the DAOs taken from SharedDatabaseModuleSetup, the delivery repository and the fetch
 * use case, then hands them to TemporaryLendingStore. Any other requested class is rejected.
 */
package br.com.evmevo.entrega.temporary_lending.view.store

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import br.com.evmevo.entrega.shared_database.setup.SharedDatabaseModuleSetup
import br.com.evmevo.entrega.temporary_lending.data.repository.DeliveryRepositoryImpl
import br.com.evmevo.entrega.temporary_lending.data.transform.AssetTransformImpl
import br.com.evmevo.entrega.temporary_lending.data.transform.CustomerTransformImpl
import br.com.evmevo.entrega.temporary_lending.data.transform.DeliveryTransformImpl
import br.com.evmevo.entrega.temporary_lending.data.transform.DistributionCenterTransformImpl
import br.com.evmevo.entrega.temporary_lending.data.transform.InvoiceItemTransformImpl
import br.com.evmevo.entrega.temporary_lending.data.transform.InvoiceTransformImpl
import br.com.evmevo.entrega.temporary_lending.data.transform.RouteTransformImpl
import br.com.evmevo.entrega.temporary_lending.domain.usecase.FetchDeliveryDataUseCaseImpl

class StoreFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Only one store type is supported; any other requested class falls through to the else
        // branch, which throws IllegalArgumentException.
        return when {
            // isAssignableFrom checks that a TemporaryLendingStore can stand in for the requested
            // type, so a request for TemporaryLendingStore itself, or for a supertype such as
            // ViewModel, takes this branch.
            modelClass.isAssignableFrom(TemporaryLendingStore::class.java) -> {
                // Each call builds a new graph: the delivery transform nests the customer and
                // route transforms, the route transform nests the distribution center transform,
                // and the invoice item transform nests the asset transform. The cast to T is
                // unchecked, but the branch test has already confirmed that the store fits the
                // requested type.
                TemporaryLendingStore(
                    deliveryUseCase = FetchDeliveryDataUseCaseImpl(
                        deliveryRepositoryImpl = DeliveryRepositoryImpl(
                            deliveryTransform = DeliveryTransformImpl(
                                customerTransform = CustomerTransformImpl(),
                                routeTransform = RouteTransformImpl(
                                    distributionCenterTransform = DistributionCenterTransformImpl()
                                )
                            ),
                            invoiceTransform = InvoiceTransformImpl(),
                            invoiceItemTransform = InvoiceItemTransformImpl(
                                assetTransform = AssetTransformImpl()
                            ),
                            deliveryDAO = SharedDatabaseModuleSetup.getDeliveryDao(),
                            distributionCenterDAO = SharedDatabaseModuleSetup.getDistributionCenterDao(),
                            routeDAO = SharedDatabaseModuleSetup.getRouteDao(),
                            customerDAO = SharedDatabaseModuleSetup.getCustomerDao(),
                            invoiceDAO = SharedDatabaseModuleSetup.getInvoiceDao(),
                            invoiceItemDAO = SharedDatabaseModuleSetup.getInvoiceItemDao(),
                            assetDAO = SharedDatabaseModuleSetup.getAssetDao(),
                            driverDAO = SharedDatabaseModuleSetup.getDriverDao()
                        )
                    )
                ) as T
            }
            else -> throw IllegalArgumentException("ViewModel not configured.")
        }
    }
}

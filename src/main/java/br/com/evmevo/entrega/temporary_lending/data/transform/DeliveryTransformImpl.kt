/*
 * Assembles a lending-domain delivery by keeping the source delivery's external id and delegating
 * the customer, and the route with its driver and distribution center, to the injected transforms.
 * The two delegated results are computed independently. Nothing is validated here: whatever the
 * delegates return, nulls included, is stored on the result.
 */
package br.com.evmevo.entrega.temporary_lending.data.transform

import br.com.evmevo.entrega.temporary_lending.domain.model.Delivery
import br.com.evmevo.entrega.shared_database.data.model.Customer as BaseCustomer
import br.com.evmevo.entrega.shared_database.data.model.Delivery as BaseDelivery
import br.com.evmevo.entrega.shared_database.data.model.DistributionCenter as BaseDistributionCenter
import br.com.evmevo.entrega.shared_database.data.model.Driver as BaseDriver
import br.com.evmevo.entrega.shared_database.data.model.Route as BaseRoute

class DeliveryTransformImpl(
    private val customerTransform: CustomerTransform,
    private val routeTransform: RouteTransform
) : DeliveryTransform {

    override fun transform(
        from: BaseDelivery,
        customer: BaseCustomer?,
        route: BaseRoute?,
        driver: BaseDriver?,
        distributionCenter: BaseDistributionCenter?
    ): Delivery {
        val externalId = from.externalId
        val domainCustomer = customerTransform.transform(customer)
        // Driver and distribution center are not stored on the delivery directly; they reach it
        // only through the route.
        val routeDomain = routeTransform.transform(route, driver, distributionCenter)

        return Delivery(
            externalId = externalId,
            route = routeDomain,
            customer = domainCustomer
        )
    }
}

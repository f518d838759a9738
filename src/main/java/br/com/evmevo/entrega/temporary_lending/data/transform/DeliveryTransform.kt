/*
 * Contract for building a lending-domain delivery from a shared-database delivery and its
 * separately loaded customer, route, driver and distribution center, each of which may be absent.
 */
package br.com.evmevo.entrega.temporary_lending.data.transform

import br.com.evmevo.entrega.temporary_lending.domain.model.Delivery
import br.com.evmevo.entrega.shared_database.data.model.Customer as BaseCustomer
import br.com.evmevo.entrega.shared_database.data.model.Delivery as BaseDelivery
import br.com.evmevo.entrega.shared_database.data.model.DistributionCenter as BaseDistributionCenter
import br.com.evmevo.entrega.shared_database.data.model.Driver as BaseDriver
import br.com.evmevo.entrega.shared_database.data.model.Route as BaseRoute

interface DeliveryTransform {

    /**
     * Only the delivery itself is required; the related records are nullable, so a caller can pass
     * whatever lookups it found.
     */
    fun transform(
        from: BaseDelivery,
        customer: BaseCustomer?,
        route: BaseRoute?,
        driver: BaseDriver?,
        distributionCenter: BaseDistributionCenter?
    ): Delivery
}

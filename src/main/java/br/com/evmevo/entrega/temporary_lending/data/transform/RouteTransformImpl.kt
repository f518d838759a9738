/*
 * Combines a stored route, driver and distribution center into one domain Route, delegating the
 * distribution center's conversion.
 */
package br.com.evmevo.entrega.temporary_lending.data.transform

import br.com.evmevo.entrega.shared_database.data.model.DistributionCenter
import br.com.evmevo.entrega.shared_database.data.model.Driver
import br.com.evmevo.entrega.temporary_lending.domain.model.Route

class RouteTransformImpl(private val distributionCenterTransform: DistributionCenterTransform) : RouteTransform {

    /**
     * Returns null if the route or the driver is missing. A null distributionCenter does not stop
     * conversion: it is still passed on to distributionCenterTransform.
     */
    override fun transform(from: br.com.evmevo.entrega.shared_database.data.model.Route?, driver: Driver?, distributionCenter: DistributionCenter?) =
        if (from == null || driver == null)
            null
        else
            Route(
                routeBusinessId = from.businessId,
                driverBusinessId = driver.businessId,
                distributionCenter = distributionCenterTransform.transform(distributionCenter)
            )
}

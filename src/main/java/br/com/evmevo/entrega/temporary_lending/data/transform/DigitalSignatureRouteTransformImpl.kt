/*
 * Converts a lending-domain route into the digital-signature route, renaming routeBusinessId to
 * businessId and driverBusinessId to driverId and nesting the converted distribution center.
 */
package br.com.evmevo.entrega.temporary_lending.data.transform

import br.com.evmevo.entrega.temporary_lending.domain.model.Route
import br.com.evmevo.entrega.temporary_lending.exception.NullInformationException
import br.com.evmevo.entrega.digital_signature.domain.model.Route as DigitalSignatureRoute

class DigitalSignatureRouteTransformImpl(
    private val distributionCenterTransform: DigitalSignatureDistributionCenterTransformImpl
) : DigitalSignatureRouteTransform {

    override fun transform(from: Route): DigitalSignatureRoute {
        try {
            val routeBusinessId = from.routeBusinessId
            val driverBusinessId = from.driverBusinessId
            // A route without a distribution center fails at the !! and is reported as
            // NullInformationException; the center transform raises the same exception for a
            // missing city or state.
            val distributionCenter = distributionCenterTransform.transform(from.distributionCenter!!)

            return DigitalSignatureRoute(
                businessId = routeBusinessId,
                driverId = driverBusinessId,
                distributionCenter = distributionCenter
            )


        } catch (e: NullPointerException) {
            throw NullInformationException()
        }
    }
}

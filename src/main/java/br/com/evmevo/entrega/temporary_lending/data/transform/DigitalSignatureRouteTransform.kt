/*
 * Contract for converting a lending-domain route into the digital-signature module's route.
 */
package br.com.evmevo.entrega.temporary_lending.data.transform

import br.com.evmevo.entrega.temporary_lending.domain.model.Route
import br.com.evmevo.entrega.digital_signature.domain.model.Route as DigitalSignatureRoute

interface DigitalSignatureRouteTransform {

    fun transform(from: Route): DigitalSignatureRoute
}

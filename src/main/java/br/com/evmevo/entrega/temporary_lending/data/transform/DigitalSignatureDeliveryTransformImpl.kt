/*
 * Converts a lending-domain delivery into a digital-signature delivery by keeping the external id
 * and delegating the customer and the route to the concrete customer and route transforms. Through
 * the route transform, the conversion also reaches the distribution center.
 */
package br.com.evmevo.entrega.temporary_lending.data.transform

import br.com.evmevo.entrega.temporary_lending.domain.model.Delivery
import br.com.evmevo.entrega.temporary_lending.exception.NullInformationException
import br.com.evmevo.entrega.digital_signature.domain.model.Delivery as DigitalSignatureDelivery

class DigitalSignatureDeliveryTransformImpl(
    private val customerTransform: DigitalSignatureCustomerTransformImpl,
    private val routeTransform: DigitalSignatureRouteTransformImpl
) : DigitalSignatureDeliveryTransform {

    override fun transform(from: Delivery): DigitalSignatureDelivery {

        try {
            val externalId = from.externalId

            // A delivery without a customer or route fails here with NullPointerException. The
            // catch rethrows it as NullInformationException, the same exception the delegates
            // throw for their own missing fields.
            val digitalSignatureCustomer = customerTransform.transform(from.customer!!)
            val digitalSignatureRoute = routeTransform.transform(from.route!!)

            return DigitalSignatureDelivery(
                externalId = externalId,
                route = digitalSignatureRoute,
                customer = digitalSignatureCustomer
            )

        } catch (e: NullPointerException) {
            throw NullInformationException()
        }
    }
}

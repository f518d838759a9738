/*
 * Contract for converting a lending-domain delivery into the digital-signature module's delivery;
 * the declared result is non-null.
 */
package br.com.evmevo.entrega.temporary_lending.data.transform

import br.com.evmevo.entrega.temporary_lending.domain.model.Delivery
import br.com.evmevo.entrega.digital_signature.domain.model.Delivery as DigitalSignatureDelivery

interface DigitalSignatureDeliveryTransform {

    fun transform(from: Delivery): DigitalSignatureDelivery
}

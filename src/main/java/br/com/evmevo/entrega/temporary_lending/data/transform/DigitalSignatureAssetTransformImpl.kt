/*
 * Converts a lending-domain asset into the digital-signature asset, renaming value to unitaryValue
 * and dropping the id.
 */
package br.com.evmevo.entrega.temporary_lending.data.transform

import br.com.evmevo.entrega.temporary_lending.domain.model.Asset
import br.com.evmevo.entrega.temporary_lending.exception.NullInformationException
import br.com.evmevo.entrega.digital_signature.domain.model.Asset as DigitalSignatureAsset

class DigitalSignatureAssetTransformImpl : DigitalSignatureAssetTransform {

    override fun transform(from: Asset?): DigitalSignatureAsset? {
        try {
            // Null input returns null before any field is read, so an absent container or case
            // reaches the signature invoice item as null.
            if (from == null) return null

            val quantity = from.quantity
            val description = from.description
            val value = from.value
            val businessId = from.businessId
            val unitOfMeasurement = from.unitOfMeasurement

            return DigitalSignatureAsset(
                businessId = businessId,
                description = description,
                unitOfMeasurement = unitOfMeasurement,
                quantity = quantity,
                unitaryValue = value
            )
        } catch (e: NullPointerException) {
            // A NullPointerException raised while building the result is reported as
            // NullInformationException, as in the other digital-signature transforms.
            throw NullInformationException()
        }
    }
}

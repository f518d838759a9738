/*
 * Copies a shared-database asset field by field into a lending-domain asset, taking the quantity
 * from the caller instead of from the source record.
 */
package br.com.evmevo.entrega.temporary_lending.data.transform

import br.com.evmevo.entrega.temporary_lending.domain.model.Asset
import br.com.evmevo.entrega.shared_database.data.model.Asset as BaseAsset

class AssetTransformImpl : AssetTransform {

    override fun transform(from: BaseAsset?, quantity: Byte): Asset? {
        // A missing source asset yields null rather than an exception, so a caller may pass an
        // absent asset straight through.
        if (from == null) return null

        val id = from.id
        val description = from.description
        val value = from.value
        val businessId = from.businessId
        val unitOfMeasurement = from.unitOfMeasurement

        return Asset(
            id = id,
            businessId = businessId,
            description = description,
            unitOfMeasurement = unitOfMeasurement,
            quantity = quantity,
            value = value
        )
    }
}

/*
 * Contract for turning a shared-database asset and a given quantity into a lending-domain asset,
 * or null.
 */
package br.com.evmevo.entrega.temporary_lending.data.transform

import br.com.evmevo.entrega.temporary_lending.domain.model.Asset
import br.com.evmevo.entrega.shared_database.data.model.Asset as BaseAsset

interface AssetTransform {

    fun transform(from: BaseAsset?, quantity: Byte): Asset?
}

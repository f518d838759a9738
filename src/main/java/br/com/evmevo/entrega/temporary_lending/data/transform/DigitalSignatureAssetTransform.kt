/*
 * Contract for converting a lending-domain asset into the digital-signature module's asset, with
 * null passing through.
 */
package br.com.evmevo.entrega.temporary_lending.data.transform

import br.com.evmevo.entrega.temporary_lending.domain.model.Asset
import br.com.evmevo.entrega.digital_signature.domain.model.Asset as DigitalSignatureAsset

interface DigitalSignatureAssetTransform {

    fun transform(from: Asset?): DigitalSignatureAsset?
}

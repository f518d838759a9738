/*
 * Contract for converting a non-null lending-domain distribution center into the digital-signature
 * module's form.
 */
package br.com.evmevo.entrega.temporary_lending.data.transform

import br.com.evmevo.entrega.temporary_lending.domain.model.DistributionCenter
import br.com.evmevo.entrega.digital_signature.domain.model.DistributionCenter as DigitalSignatureDistributionCenter

interface DigitalSignatureDistributionCenterTransform {

    fun transform(from: DistributionCenter): DigitalSignatureDistributionCenter
}

/*
 * Converts a lending-domain distribution center into the digital-signature form, copying company
 * and branch ids, company name, address and identification number and dropping the id.
 * DigitalSignatureRouteTransformImpl calls it for the route's center.
 */
package br.com.evmevo.entrega.temporary_lending.data.transform

import br.com.evmevo.entrega.temporary_lending.domain.model.DistributionCenter
import br.com.evmevo.entrega.temporary_lending.exception.NullInformationException
import br.com.evmevo.entrega.digital_signature.domain.model.DistributionCenter as DigitalSignatureDistributionCenter

class DigitalSignatureDistributionCenterTransformImpl : DigitalSignatureDistributionCenterTransform {

        override fun transform(from: DistributionCenter): DigitalSignatureDistributionCenter {
            try {
            val companyId = from.companyId
            val identificationNumber = from.identificationNumber
            val companyName = from.companyName
            // Only city and state are required; a null in either throws NullPointerException,
            // which the catch turns into NullInformationException.
            val city = from.city!!
            val address = from.address
            val state = from.state!!
            val branchId = from.branchId

            return DigitalSignatureDistributionCenter(
                companyId = companyId,
                branchId = branchId,
                companyName = companyName,
                address = address,
                city = city,
                identificationNumber = identificationNumber,
                state = state
            )
        } catch (e: NullPointerException) {
            throw NullInformationException()
        }
    }
}

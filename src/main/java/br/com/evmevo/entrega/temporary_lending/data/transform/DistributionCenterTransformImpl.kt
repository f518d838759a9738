/*
 * Copies a shared-database distribution center into the lending-domain model field by field, with
 * no checks or conversions.
 */
package br.com.evmevo.entrega.temporary_lending.data.transform

import br.com.evmevo.entrega.temporary_lending.domain.model.DistributionCenter
import br.com.evmevo.entrega.shared_database.data.model.DistributionCenter as BaseDistributionCenter

class DistributionCenterTransformImpl : DistributionCenterTransform {

    override fun transform(from: BaseDistributionCenter?): DistributionCenter? {
        // Null input returns null instead of failing; DigitalSignatureRouteTransformImpl later
        // rejects a domain route whose center is null.
        if (from == null) return null

        val id = from.id
        val address = from.address
        // City and state are copied even when null; they become mandatory only in the
        // digital-signature conversion.
        val city = from.city
        val companyName = from.companyName
        val identificationNumber = from.identificationNumber
        val companyId = from.companyId
        val branchId = from.branchId
        val state = from.state

        return DistributionCenter(
            id = id,
            companyId = companyId,
            branchId = branchId,
            companyName = companyName,
            address = address,
            city = city,
            state = state,
            identificationNumber = identificationNumber
        )
    }
}

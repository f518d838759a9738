/*
 * Converts a lending-domain customer into the digital-signature customer, requiring the fields the
 * signature side needs and dropping the id and the pre-review flag.
 */
package br.com.evmevo.entrega.temporary_lending.data.transform

import br.com.evmevo.entrega.temporary_lending.domain.model.Customer
import br.com.evmevo.entrega.temporary_lending.exception.NullInformationException
import br.com.evmevo.entrega.digital_signature.domain.model.Customer as DigitalSignatureCustomer

class DigitalSignatureCustomerTransformImpl : DigitalSignatureCustomerTransform {

    override fun transform(from: Customer): DigitalSignatureCustomer {
        try {

            val businessId = from.businessId
            val tradingName = from.tradingName
            // Each !! throws on a missing value, and the catch below turns that into
            // NullInformationException. One absent state, lending days, city, company name,
            // identification number or neighborhood therefore rejects the whole customer.
            val state = from.state!!
            val distributionCenterBusinessId = from.distributionCenterBusinessId
            val daysToExpireLending = from.daysToExpireLending!!
            // Business id, trading name, distribution center id and address are passed on without
            // a !! check.
            val address = from.address
            val city = from.city!!
            val companyName = from.companyName!!
            val identificationNumber = from.identificationNumber!!
            val neighborhood = from.neighborhood!!

            return DigitalSignatureCustomer(
                businessId = businessId,
                companyName = companyName,
                tradingName = tradingName,
                distributionCenterBusinessId = distributionCenterBusinessId,
                address = address,
                neighborhood = neighborhood,
                city = city,
                state = state,
                identificationNumber = identificationNumber,
                daysToExpireLending = daysToExpireLending
            )
        } catch (e: NullPointerException) {
            throw NullInformationException()
        }
    }
}

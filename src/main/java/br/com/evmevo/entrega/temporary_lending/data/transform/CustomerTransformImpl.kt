/*
 * Maps a shared-database customer into the lending-domain customer by copying twelve fields one to
 * one, without validating or converting any of them.
 */
package br.com.evmevo.entrega.temporary_lending.data.transform

import br.com.evmevo.entrega.temporary_lending.domain.model.Customer
import br.com.evmevo.entrega.shared_database.data.model.Customer as BaseCustomer

class CustomerTransformImpl : CustomerTransform {

    override fun transform(from: BaseCustomer?): Customer? {
        // Null input returns null instead of failing, so a delivery built without a customer can
        // still be assembled.
        if (from == null) return null

        val id = from.id
        val identificationNumber = from.identificationNumber
        val companyName = from.companyName
        val city = from.city
        val address = from.address
        val businessId = from.businessId
        // Whatever this holds is copied unchanged; a null here later makes
        // DigitalSignatureCustomerTransformImpl throw NullInformationException.
        val daysToExpireLending = from.daysToExpireLending
        val distributionCenterBusinessId = from.distributionCenterBusinessId
        // Carried over to the domain model, but DigitalSignatureCustomerTransformImpl does not
        // forward it to the digital-signature customer.
        val meetsPreReviewForTemporaryLending = from.meetsPreReviewForTemporaryLending
        val state = from.state
        val tradingName = from.tradingName
        val neighborhood = from.neighborhood

        return Customer(
            id = id,
            businessId = businessId,
            companyName = companyName,
            tradingName = tradingName,
            distributionCenterBusinessId = distributionCenterBusinessId,
            address = address,
            neighborhood = neighborhood,
            city = city,
            state = state,
            identificationNumber = identificationNumber,
            meetsPreReviewForTemporaryLending = meetsPreReviewForTemporaryLending,
            daysToExpireLending = daysToExpireLending
        )
    }
}

/*
 * Holds a customer's identity, address and lending eligibility. daysToExpireLending is nullable,
 * and companyName, location and identification fields may be absent.
 */
package br.com.evmevo.entrega.temporary_lending.domain.model

data class Customer(
    val id: Long,
    val businessId: Long,
    val companyName: String?,
    val tradingName: String,
    val distributionCenterBusinessId: String?,
    val address: String,
    val neighborhood: String?,
    val city: String?,
    val state: String?,
    val identificationNumber: String?,
    val meetsPreReviewForTemporaryLending: Boolean,
    val daysToExpireLending: Int?
)

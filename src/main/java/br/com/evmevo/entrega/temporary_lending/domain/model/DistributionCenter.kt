/*
 * Holds a distribution center's company and branch identifiers, name, address and identification
 * number.
 */
package br.com.evmevo.entrega.temporary_lending.domain.model

data class DistributionCenter(
    val id: Long,
    val companyId: String,
    val branchId: String,
    val companyName: String,
    val address: String,
    val city: String?,
    val state: String?,
    val identificationNumber: String
)

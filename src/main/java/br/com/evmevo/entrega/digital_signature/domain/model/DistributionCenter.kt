/*
 * Plain record of a distribution center's company, branch, location and identification number.
 */
package br.com.evmevo.entrega.digital_signature.domain.model

data class DistributionCenter(
    val companyId: String,
    val branchId: String,
    val companyName: String,
    val address: String,
    val city: String,
    val identificationNumber: String,
    val state: String
)

package br.com.evmevo.entrega.shared_database.data.model

/**
 * Unlike Customer, companyName and identificationNumber here can never be null.
 */
data class DistributionCenter(
    val id: Long = 0,
    val companyId: String,
    val branchId: String,
    val companyName: String,
    val address: String,
    val city: String?,
    val state: String?,
    val identificationNumber: String
)

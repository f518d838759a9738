package br.com.evmevo.entrega.shared_database.data.model

/**
 * Omitting id gives 0, and generated equals still compares id with the other fields.
 */
data class InvoiceItemAsset(
    val id: Long = 0,
    val invoiceItemId: Long,
    val containerAssetId: Long,
    val caseAssetId: Long?
)

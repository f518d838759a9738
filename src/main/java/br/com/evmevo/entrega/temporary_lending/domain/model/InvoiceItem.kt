/*
 * Describes one invoice line: quantity, product reference, loanable flag and optional container
 * and case assets.
 */
package br.com.evmevo.entrega.temporary_lending.domain.model

data class InvoiceItem(
    val id: Long,
    val description: String?,
    val quantity: Int?,
    val productBusinessId: Long?,
    val loanable: Boolean?,
    val container: Asset?,
    val case: Asset?,
)

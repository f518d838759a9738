/*
 * Immutable invoice line that points to its parent Invoice; the container and case assets may be
 * null.
 */
package br.com.evmevo.entrega.digital_signature.domain.model

data class InvoiceItem(
    val id: Long,
    val invoice: Invoice,
    val sequence: Short,
    val productBusinessId: Long,
    val description: String,
    val quantitySelected: Int,
    val container: Asset?,
    val case: Asset?
)

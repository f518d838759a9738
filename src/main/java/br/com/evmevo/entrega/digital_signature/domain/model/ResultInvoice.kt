/*
 * Pairs an invoice number, kept as text, with a success flag.
 */
package br.com.evmevo.entrega.digital_signature.domain.model

data class ResultInvoice(
    val number: String,
    val success: Boolean
)

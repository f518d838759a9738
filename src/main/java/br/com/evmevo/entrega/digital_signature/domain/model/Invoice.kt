/*
 * Identifies an invoice by number and series, both held as strings.
 */
package br.com.evmevo.entrega.digital_signature.domain.model

data class Invoice(
    val number : String,
    val series : String
)

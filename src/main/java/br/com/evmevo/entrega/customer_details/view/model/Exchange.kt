/*
 * Holds one product exchange request; its date, status and status color may be null.
 */
package br.com.evmevo.entrega.customer_details.view.model

data class Exchange(
    val productId: String,
    val productName: String,
    val requestDate: String?,
    val requestStatus: Int?,
    val requestStatusColor: Int?
)

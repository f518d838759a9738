/*
 * One invoice of a payment as parsed by Gson, with its order, invoice and total amount.
 */
package br.com.evmevo.entrega.payments.data.model

import com.google.gson.annotations.SerializedName

data class Invoice(
    val order: String,
    val invoice: String,
    @SerializedName("invoice_total") val invoiceTotal: Double
)

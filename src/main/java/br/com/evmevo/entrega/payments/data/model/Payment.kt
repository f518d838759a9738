/*
 * Body of the getPayments response, parsed by Gson with snake_case keys mapped by SerializedName.
 * Every field is nullable, so callers must handle keys the server leaves out.
 */
package br.com.evmevo.entrega.payments.data.model

import com.google.gson.annotations.SerializedName
import java.util.Date

data class Payment(
    val map: String?,
    val merchant: String?,
    @SerializedName("parcial_payment") val parcialPayment: Boolean?,
    @SerializedName("payment_date") val paymentDate: Date?,
    @SerializedName("app_payment_amount") val appPaymentAmount: Double?,
    @SerializedName("driver_payment_amount") val driverPaymentAmount: Double?,
    val name: String?,
    val invoices: List<Invoice>?
)

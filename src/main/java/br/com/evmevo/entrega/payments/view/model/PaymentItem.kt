/*
 * Models the closed set of row kinds a payments list can show, holding nullable display strings or
 * string resource ids; being sealed, a when over it is exhaustive.
 */
package br.com.evmevo.entrega.payments.view.model

import androidx.annotation.StringRes

sealed class PaymentItem {
    data class MerchantHeaderItem(val title: String?) : PaymentItem()
    data class PaymentHeaderItem(@StringRes val title: Int, val date: String?) : PaymentItem()
    data class InvoiceItem(val invoice: String, val payment: String?) : PaymentItem()
    data class ParcialTotalItem(@StringRes val label: Int, val parcialTotal: String?) : PaymentItem()
    data class ReceiveItem(val receiveTotal: String?): PaymentItem()
}

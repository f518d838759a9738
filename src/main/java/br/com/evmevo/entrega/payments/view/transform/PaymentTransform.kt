/*
 * Turns one Payment into the ordered rows of a payment screen: a merchant header, a payment header
 * with the formatted date, one row per invoice, a total row and finally a received-amount row.
 * Dates and money amounts pass through the injected DateFormat and DecimalFormat, so the text
 * shown in each row depends on them.
 */
package br.com.evmevo.entrega.payments.view.transform

import br.com.evmevo.entrega.core.Transform
import br.com.evmevo.entrega.core.formatting.DateFormat
import br.com.evmevo.entrega.core.formatting.DecimalFormat
import br.com.evmevo.entrega.payments.R
import br.com.evmevo.entrega.payments.data.model.Payment
import br.com.evmevo.entrega.payments.view.model.PaymentItem
import br.com.evmevo.entrega.payments.view.model.PaymentItem.InvoiceItem
import br.com.evmevo.entrega.payments.view.model.PaymentItem.MerchantHeaderItem
import br.com.evmevo.entrega.payments.view.model.PaymentItem.ParcialTotalItem
import br.com.evmevo.entrega.payments.view.model.PaymentItem.PaymentHeaderItem
import br.com.evmevo.entrega.payments.view.model.PaymentItem.ReceiveItem

class PaymentTransform(
    private val dateFormat: DateFormat,
    private val decimalFormat: DecimalFormat
) : Transform<Payment, List<PaymentItem>>() {

    override fun transform(from: Payment): List<PaymentItem> {

        // A null map ends the transform at once: the result is empty, with no headers, invoices or
        // totals.
        if (from.map == null) {
            return ArrayList()
        }

        val paymentItems = ArrayList<PaymentItem>()
        paymentItems.add(MerchantHeaderItem(from.name))
        // Only an explicit true picks the partial labels, so a null parcialPayment is shown as a
        // full payment; the same check chooses the total label below.
        paymentItems.add(
            PaymentHeaderItem(
                if (from.parcialPayment == true) R.string.label_title_parcial_payment
                else R.string.label_title_payment,
                dateFormat.formatDateTimeFullFormat(from.paymentDate)
            )
        )

        // Null invoices add no invoice rows; otherwise the rows keep the invoices' order and sit
        // between the headers and the total.
        from.invoices?.let {
            it.map { invoice ->
                InvoiceItem(
                    invoice.invoice,
                    decimalFormat.formatDecimalMoney(invoice.invoiceTotal)
                )
            }.let(paymentItems::addAll)
        }

        paymentItems.add(
            ParcialTotalItem(
                if (from.parcialPayment == true) R.string.label_parcial_total
                else R.string.label_total,
                decimalFormat.formatDecimalMoney(from.appPaymentAmount)
            )
        )

        paymentItems.add(
            ReceiveItem(
                decimalFormat.formatDecimalMoney(from.driverPaymentAmount)
            )
        )

        return paymentItems
    }
}

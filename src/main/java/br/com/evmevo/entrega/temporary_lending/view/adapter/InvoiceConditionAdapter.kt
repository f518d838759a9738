/*
 * RecyclerView adapter that shows each invoice's number and a condition label. Assigning the
 * invoices list replaces the data and redraws the rows. Binding maps each invoice's boolean
 * condition through InvoiceStatus to a string resource and a colour resource. Both are resolved
 * with the context given at construction.
 */
package br.com.evmevo.entrega.temporary_lending.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import br.com.evmevo.entrega.temporary_lending.R
import br.com.evmevo.entrega.temporary_lending.view.enums.InvoiceStatus
import br.com.evmevo.entrega.temporary_lending.view.model.Invoice

class InvoiceConditionAdapter(val context: Context?) :
    RecyclerView.Adapter<InvoiceConditionAdapter.InvoiceConditionViewHolder>() {

    var invoices: List<Invoice>? = null
        set(value) {
            field = value
            // Any assignment, null included, triggers a full refresh of the visible rows.
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InvoiceConditionViewHolder = InvoiceConditionViewHolder(
        LayoutInflater.from(parent.context)
            .inflate(R.layout.invoice_condition_item, parent, false)
    )

    override fun onBindViewHolder(holder: InvoiceConditionViewHolder, position: Int) {
        invoices?.let { invoices ->
            invoices[position]?.let { invoice ->
                val status = InvoiceStatus.fromBoolean(invoice.condition)
                holder.invoiceNumberTextField.text = invoice.number
                // With a null context, only the invoice number is written, and the condition view
                // is not touched.
                context?.let {
                    holder.invoiceConditionTextField.text = it.getString(status.message)
                    holder.invoiceConditionTextField.setTextColor(ContextCompat.getColor(context, status.color))
                }
            }
        }
    }

    /**
     * A null list gives zero rows, so binding never runs while invoices is null.
     */
    override fun getItemCount(): Int = invoices?.size ?: 0

    class InvoiceConditionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Both views are looked up once per holder rather than on every bind.
         */
        val invoiceNumberTextField: TextView = view.findViewById(R.id.invoiceNumberTextView)
        val invoiceConditionTextField: TextView = view.findViewById(R.id.invoiceConditionTextView)
    }
}

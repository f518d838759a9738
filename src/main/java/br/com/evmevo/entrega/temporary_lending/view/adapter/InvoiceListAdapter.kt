/*
 * Shows invoices as nested lists. Each row shows the invoice's full number and hosts its own
 * RecyclerView of that invoice's items. Each bind builds a new InvoiceItemListAdapter sharing this
 * adapter's single Listener, so quantity choices from every invoice reach one callback. The
 * context must be set before binding, because it feeds the nested layout managers and the inner
 * adapters.
 */
package br.com.evmevo.entrega.temporary_lending.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import br.com.evmevo.entrega.temporary_lending.R
import br.com.evmevo.entrega.temporary_lending.domain.model.Invoice
import br.com.evmevo.entrega.temporary_lending.domain.model.InvoiceItem

class InvoiceListAdapter(
    val listener: InvoiceItemListAdapter.Listener
) : RecyclerView.Adapter<InvoiceListAdapter.ViewHolder>() {

    /**
     * This is handed to each inner adapter and layout manager, so it must be set before rows are
     * bound.
     */
    var context: Context? = null

    var invoices: List<Invoice>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder = ViewHolder.InvoiceViewHolder(
        LayoutInflater.from(parent.context).inflate(
            R.layout.invoice_overview,
            parent,
            false
        )
    )

    override fun getItemCount(): Int = invoices?.size ?: 0

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The non-null assertion holds here because getItemCount returns 0 when invoices is null.
        val invoice = invoices!![position]
        val itemView = holder.itemView
        val invoiceNumberView = itemView.findViewById<TextView>(R.id.invoice_number)
        invoiceNumberView.text = invoice.getFullInvoiceNumber()
        val invoiceItems = invoice.invoiceItems
        initInvoiceItemList(itemView, invoiceItems, invoices!![position])
    }

    private fun initInvoiceItemList(
        view: View,
        invoiceItems: List<InvoiceItem>?,
        invoice: Invoice
    ) {
        val itemList = view.findViewById<RecyclerView>(R.id.invoice_item_list)
        itemList.layoutManager = LinearLayoutManager(context)
        // A fresh inner adapter and layout manager are created on every bind, so a recycled row
        // drops its earlier invoice's items.
        val adapter = InvoiceItemListAdapter(listener, invoice)
        val adapterList = view.findViewById<RecyclerView>(R.id.invoice_item_list)
        adapterList.adapter = adapter
        // The context is set before the items, because assigning the items schedules binding, and
        // binding builds spinners from this context.
        adapter.context = context
        adapter.invoiceItems = invoiceItems
    }

    sealed class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        class InvoiceViewHolder(view: View) : ViewHolder(view)
    }
}

/*
 * Lists one invoice's items. Each row shows the item's description and a spinner offering
 * quantities from zero up to the item's quantity. Setting invoiceItems redraws all rows. Each
 * selection is turned back into a number and reported to the Listener together with its item.
 */
package br.com.evmevo.entrega.temporary_lending.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import br.com.evmevo.entrega.temporary_lending.R
import br.com.evmevo.entrega.temporary_lending.domain.model.Invoice
import br.com.evmevo.entrega.temporary_lending.domain.model.InvoiceItem

class InvoiceItemListAdapter(
    private val listener: Listener,
    private val invoice: Invoice
) : RecyclerView.Adapter<InvoiceItemListAdapter.ViewHolder>() {

    /**
     * This must be assigned before rows are bound, because each bind builds the spinner's
     * ArrayAdapter from it.
     */
    var context: Context? = null

    /**
     * Assigning a new list, or null, refreshes every row.
     */
    var invoiceItems: List<InvoiceItem>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =  ViewHolder.InvoiceItemViewHolder(
        LayoutInflater.from(parent.context).inflate(
            R.layout.invoice_items,
            parent,
            false
        )
    )

    override fun getItemCount(): Int = invoiceItems?.size ?: 0

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // The non-null assertion holds while rows exist, because getItemCount returns 0 for a null
        // list.
        val invoiceItem = invoiceItems!![position]
        // These are the spinner's options as strings. The selected spinner position indexes this
        // same list to recover the chosen number.
        val listQTD = mutableListOf<String>()

        val nameTextView = holder.itemView.findViewById<TextView>(R.id.item_name)
        val spinner = holder.itemView.findViewById<Spinner>(R.id.spinnerQtde)

        nameTextView.text = invoiceItem.description

        // Offer every quantity from 0 up to the item's quantity
        invoiceItem.quantity?.also { max ->
            for (i in 0..max) {
                // A quantity of 3 yields "0", "1", "2", "3", four options. A null or negative
                // quantity leaves the list empty.
                listQTD.add(i.toString())
            }
        }

        spinner.adapter = ArrayAdapter(context, android.R.layout.simple_list_item_1, listQTD)

        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Spinner positions match list indices. For example, position 2 reports the
                // quantity 2 for this row's item.
                listener.onQuantitySelectedChanged(invoiceItem, listQTD[position].toInt())
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
    }

    /**
     * This hierarchy has a single subtype, and onCreateViewHolder ignores viewType and always
     * creates it.
     */
    sealed class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        class InvoiceItemViewHolder(view: View) : ViewHolder(view)
    }

    /**
     * Receives the item and the quantity chosen for it each time a row's spinner selection
     * changes.
     */
    interface Listener {
        fun onQuantitySelectedChanged(invoiceItem: InvoiceItem, quantitySelected: Int)
    }
}

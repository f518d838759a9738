/*
 * Shows a customer's exchange requests as RecyclerView rows, with product code, product name,
 * request date and a status label, on alternating stripe backgrounds. setExchanges replaces the
 * held list and redraws every row. onCreateViewHolder inflates a row layout, and onBindViewHolder
 * fills that row from the item at its position. The ViewHolder caches the row's views along with
 * the status label's original text colors, so recycled rows can be reset.
 */
package br.com.evmevo.entrega.customer_details.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import br.com.evmevo.entrega.customer_details.R
import br.com.evmevo.entrega.customer_details.view.model.Exchange

class CustomerExchangeListAdapter(private val context: Context) : RecyclerView.Adapter<CustomerExchangeListAdapter.ViewHolder>() {

    private var exchanges: List<Exchange> = mutableListOf()


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(this.context).inflate(R.layout.customer_exchanges_row, parent, false))
    }


    override fun getItemCount(): Int = this.exchanges.count()


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        holder.productCode.text = this.exchanges[position].productId
        holder.productName.text = this.exchanges[position].productName
        holder.exchangeDate.text = this.exchanges[position].requestDate
        // When requestStatus is null, the label shows the pending status string instead.
        holder.exchangeStatus.text = this.context.getString(this.exchanges[position].requestStatus ?: R.string.request_status_pending)
        // The text color falls back to the row's original color when the item carries no color id.
        this.exchanges[position].requestStatusColor?.let { holder.exchangeStatus.setTextColor(ContextCompat.getColor(this.context, it)) } ?: holder.exchangeStatus.setTextColor(holder.defaultStatusColors)

        // Odd positions get the dark stripe and even positions the light one, so position 0 is
        // light and position 1 is dark. Both branches set a color because row views are recycled
        // and would otherwise keep a stale stripe.
        if ((position % 2) != 0) {
            holder.exchangeRow.setBackgroundColor(ContextCompat.getColor(this.context, R.color.dark_stripe))

        } else {
            holder.exchangeRow.setBackgroundColor(ContextCompat.getColor(this.context, R.color.white_stripe))
        }
    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var productCode: TextView = itemView.findViewById(R.id.product_code)
        var productName: TextView = itemView.findViewById(R.id.product_name)
        var exchangeDate: TextView = itemView.findViewById(R.id.exchange_date)
        var exchangeStatus: TextView = itemView.findViewById(R.id.exchange_status)
        /**
         * These colors are read once, when the row is created and before any binding recolors it,
         * so they hold the layout's own color for the fallback in onBindViewHolder.
         */
        val defaultStatusColors = exchangeStatus.textColors
        var exchangeRow: LinearLayout = itemView.findViewById(R.id.exchange_data)
    }

    fun setExchanges(exchanges: List<Exchange>) {
        // The input is copied, so later edits to the caller's list do not reach the adapter
        // unannounced.
        this.exchanges = exchanges.toMutableList()
        this.notifyDataSetChanged()
    }
}

/*
 * Renders a flat list of PaymentItem rows in a RecyclerView, with one row layout per item subtype.
 * Assigning items refreshes the whole list. getItemViewType maps each subtype to an integer code,
 * onCreateViewHolder turns that code into the matching holder and layout, and onBindViewHolder
 * fills the holder's text views from the item at the same position. The host must set context
 * before binding so the string-resource labels can resolve.
 */
package br.com.evmevo.entrega.payments.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import br.com.evmevo.entrega.payments.R
import br.com.evmevo.entrega.payments.view.model.PaymentItem

class PaymentsListAdapter : RecyclerView.Adapter<PaymentsListAdapter.ViewHolder>() {


  /**
   * Null means no data yet and yields a count of zero; any assignment, even of an equal list,
   * redraws every row.
   */
  var items: List<PaymentItem>? = null
    set(value) {
      field = value
      this@PaymentsListAdapter.notifyDataSetChanged()
    }


  /**
   * Used only to resolve string resource ids in payment header and partial total rows; while it is
   * null, those labels get null text.
   */
  var context: Context? = null

  /**
   * Codes 0 to 4 must stay in step with the branches of onCreateViewHolder; for example, a
   * ReceiveItem gives 4, which inflates row_receive_item.
   */
  override fun getItemViewType(position: Int): Int {
    return when (items!![position]) {
      is PaymentItem.MerchantHeaderItem -> 0
      is PaymentItem.PaymentHeaderItem -> 1
      is PaymentItem.InvoiceItem -> 2
      is PaymentItem.ParcialTotalItem -> 3
      is PaymentItem.ReceiveItem -> 4
    }

  }

  /**
   * Any code outside 0 to 4 throws, so a new PaymentItem subtype needs a branch both here and in
   * getItemViewType.
   */
  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PaymentsListAdapter.ViewHolder {
    return when (viewType) {
      0 ->
        ViewHolder.MerchantHeaderItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_merchant_header_item, parent, false))
      1 ->
        ViewHolder.PaymentHeaderItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_payment_header_item, parent, false))
      2 ->
        ViewHolder.InvoiceItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_invoice_item, parent, false))
      3 ->
        ViewHolder.ParcialTotalItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_parcial_total_item, parent, false))
      4 ->
        ViewHolder.ReceiveItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_receive_item, parent, false))
      else -> throw NullPointerException()
    }

  }

  override fun getItemCount(): Int {

    return items?.size ?: 0

  }

  override fun onBindViewHolder(holder: ViewHolder, position: Int) {

    // The holder was created for this position's view type, so each cast below matches the holder
    // branch it sits in.
    val viewModelItem = items!![position]

    when (holder) {
      is ViewHolder.MerchantHeaderItemViewHolder -> {
        viewModelItem as PaymentItem.MerchantHeaderItem

        holder.itemView.findViewById<TextView>(R.id.textMerchantName).text = viewModelItem.title

      }
      is ViewHolder.PaymentHeaderItemViewHolder -> {
        viewModelItem as PaymentItem.PaymentHeaderItem

        holder.itemView.findViewById<TextView>(R.id.textPaymentType).text = context?.getString(viewModelItem.title)
        holder.itemView.findViewById<TextView>(R.id.textPaymentDate).text = viewModelItem.date
      }
      is ViewHolder.InvoiceItemViewHolder -> {
        viewModelItem as PaymentItem.InvoiceItem

        holder.itemView.findViewById<TextView>(R.id.textInvoiceNumber).text = viewModelItem.invoice
        holder.itemView.findViewById<TextView>(R.id.textInvoiceTotal).text = viewModelItem.payment
      }
      is ViewHolder.ParcialTotalItemViewHolder -> {
        viewModelItem as PaymentItem.ParcialTotalItem

        holder.itemView.findViewById<TextView>(R.id.labelParcialTotal).text = context?.getString(viewModelItem.label)
        holder.itemView.findViewById<TextView>(R.id.textParcialTotal).text = viewModelItem.parcialTotal


      }
      is ViewHolder.ReceiveItemViewHolder -> {

        viewModelItem as PaymentItem.ReceiveItem

        holder.itemView.findViewById<TextView>(R.id.textTotalReceive).text = viewModelItem.receiveTotal

      }

    }

  }

  /**
   * Sealed, so every holder is one of these five subclasses; they hold no fields of their own and
   * only tag which row layout a holder carries.
   */
  sealed class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    class MerchantHeaderItemViewHolder(view: View) : ViewHolder(view)
    class PaymentHeaderItemViewHolder(view: View) : ViewHolder(view)
    class InvoiceItemViewHolder(view: View) : ViewHolder(view)
    class ParcialTotalItemViewHolder(view: View) : ViewHolder(view)
    class ReceiveItemViewHolder(view: View) : ViewHolder(view)

  }

}

package br.com.evmevo.entrega.view.view_holder

import android.view.View

import androidx.recyclerview.widget.RecyclerView

/**
 * View holder null.
 */
class FormNullViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

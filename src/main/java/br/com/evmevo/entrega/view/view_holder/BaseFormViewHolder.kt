/*
 * Base for question rows that bind a Pergunta to a view and keep an optional observation field in
 * sync with it. Subclasses implement bind and call setupObservation with their EditText. The
 * watcher it installs writes edits back into the item and is kept in a field so the next bind can
 * detach it.
 */
package br.com.evmevo.entrega.view.view_holder

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText

import androidx.recyclerview.widget.RecyclerView

import br.com.evmevo.entrega.model.Pergunta

abstract class BaseFormViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView) {

    var observation_text_watcher : TextWatcher? = null

    abstract fun bind(item : Pergunta, context : Context)

    fun setupObservation(item : Pergunta, view : EditText) {

        // Detach the previous item's watcher first, otherwise a recycled row would keep writing
        // edits into the earlier Pergunta.
        observation_text_watcher?.let {
            view.removeTextChangedListener(observation_text_watcher)
        }

        if(item.isPermiteObservacao) {

            setObservationTextWatcher(item)

            view.visibility = View.VISIBLE

            if (!item.detalheObservacao.isNullOrEmpty())
                view.setText(item.detalheObservacao)
            else
                view.setText("")

            // Attached only after setText, so loading the stored text does not pass back through
            // the watcher.
            view.addTextChangedListener(observation_text_watcher)
        } else {
            view.visibility = View.GONE
            view.setText("")
        }
    }

    private fun setObservationTextWatcher(item : Pergunta) {
        observation_text_watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {

                val text = s.toString()
                // Stored trimmed, e.g. typing "  late " saves "late".
                item.detalheObservacao = (text.trim())
            }
        }
    }
}

/*
 * Shows one short-answer question in a list row and copies whatever is typed into the Pergunta's
 * resposta. bind sets the title and the observation field, removes the watcher left from the
 * previous item, builds a new watcher bound to the current item, loads the saved answer into the
 * field, and only then attaches the watcher. The text_watcher_answer field carries the watcher
 * from one bind to the next so that it can be detached.
 */
package br.com.evmevo.entrega.view.view_holder

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import br.com.evmevo.entrega.R
import br.com.evmevo.entrega.model.Pergunta

/**
 * View holder para pergunta de resposta curta.
 */
class FormShortAnswerViewHolder(itemView: View) : BaseFormViewHolder(itemView) {

    private val tv_question: TextView = itemView.findViewById(R.id.tv_question)
    private val ed_short_answer: EditText = itemView.findViewById(R.id.ed_short_answer)
    /**
     * Kept so that the next bind can remove this watcher before the holder shows another item.
     */
    private var text_watcher_answer: TextWatcher? = null
    private val ed_observation = itemView.findViewById<EditText>(R.id.ed_observation)

    /**
     * Cria uma instancia da view holder com os
     * dados passados no parent.
     */
    companion object {
        fun create(parent: ViewGroup): FormShortAnswerViewHolder{
            val view: View = LayoutInflater.from(parent.context)
                    .inflate(R.layout.list_item_form_short_answer, parent, false)
            return FormShortAnswerViewHolder(view)
        }
    }

    /**
     * Faz a ligação entre da view holder com
     * o objeto(item) que vem pela lista.
     */
    override fun bind(item: Pergunta, context: Context) {
        tv_question.text = String.format(
                context.getString(R.string.formulario_pergunta_titulo_placeholder),
                item.sequencia, item.descricao, if (item.isObrigatoria) " *" else ""
        )

        setupObservation(item, ed_observation)

        // Without this removal, setText below would trigger the old watcher and copy this item's
        // text into the previously bound Pergunta.
        if (text_watcher_answer != null) {
            ed_short_answer.removeTextChangedListener(text_watcher_answer)
        }

        // A new watcher is created on each bind so that it captures the current item.
        setTextWatcher(item)

        if (!item.resposta.isNullOrEmpty()) {
            ed_short_answer.setText(item.resposta)
        } else {
            // Setting an empty string clears text left over from the previous item when this one
            // has no answer.
            ed_short_answer.setText("")
        }
        // Added after setText, so loading the saved answer does not itself write back to resposta.
        ed_short_answer.addTextChangedListener(text_watcher_answer)
    }

    /**
     * Cria os listeners para guardar o conteúdo submetido no obejto(item).
     */
    private fun setTextWatcher(item: Pergunta) {
        text_watcher_answer = object : TextWatcher {

            override fun afterTextChanged(s: Editable?) {
                // The text is trimmed before it is stored, so typing "  ok " saves "ok" while the
                // field still shows the spaces.
                item.resposta = s.toString().trim()
            }

            override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
            ) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        }
    }
}

/*
 * Shows one quantitative multiple-choice question in a list row and keeps its answer in sync with
 * the Pergunta. bind writes the title, passes the observation field to setupObservation, restores
 * the checked radio button from resposta, and then attaches a listener that writes the chosen code
 * back. Answers are stored as the strings "0" to "3", one for each of four radio button ids.
 * Because a holder is reused for many rows, the listener is detached before the saved state is
 * restored and reattached only afterwards.
 */
package br.com.evmevo.entrega.view.view_holder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView

import br.com.evmevo.entrega.R
import br.com.evmevo.entrega.model.Pergunta

/**
 * View holder para pergunta de multipla escolha de array
 * quantitativa.
 */
class FormMultiChoiceQuantitativeViewHolder(itemView: View) :
        BaseFormViewHolder(itemView) {

    /**
     * Views are looked up once per holder and reused for every item bound to it.
     */
    private val tv_question: TextView = itemView.findViewById(R.id.tv_question)
    private val rg_answer: RadioGroup = itemView.findViewById(R.id.rg_answer)
    private val ed_observation = itemView.findViewById<EditText>(R.id.ed_observation)

    /**
     * Cria uma instancia da view holder com os
     * dados passados no parent.
     */
    companion object {
        fun create(parent: ViewGroup):
                FormMultiChoiceQuantitativeViewHolder {
            // attachToRoot is false because the RecyclerView attaches the row itself.
            val view: View = LayoutInflater.from(parent.context)
                    .inflate(
                            R.layout.list_item_form_multi_choice_quantitative,
                            parent,
                            false
                    )
            return FormMultiChoiceQuantitativeViewHolder(view)
        }
    }

    // Lista de variaveis
    private val rb_na: Int = R.id.rb_na
    private val rb_low: Int = R.id.rb_low
    private val rb_regular: Int = R.id.rb_regular
    private val rb_excessive: Int = R.id.rb_excessive
    /**
     * Codes saved in resposta, each paired with the radio id above; for example, rb_regular is
     * stored as "2".
     */
    private var ANSWER_NOT_APPLICABLE: Int = 0
    private val ANSWER_LOW: Int = 1
    private val ANSWER_REGULAR: Int = 2
    private val ANSWER_EXCESSIVE: Int = 3

    /**
     * Faz a ligação entre da view holder com
     * o objeto(Pergunta) que vem pela lista.
     */
    override fun bind(item: Pergunta, context: Context) {

        // Fills the placeholder with the sequence number, the description and a trailing " *" for
        // required questions.
        tv_question.text = String.format(
                context.getString(R.string.formulario_pergunta_titulo_placeholder),
                item.sequencia, item.descricao,
                if (item.isObrigatoria) " *" else ""
        )

        setupObservation(item, ed_observation)

        // Detaching first stops check and clearCheck below from firing the previous listener,
        // which captured the item bound earlier and would overwrite that item's answer.
        rg_answer.setOnCheckedChangeListener(null)
        // With no answer yet, clearing removes any selection left over from the item last shown in
        // this recycled row.
        if (item.resposta.isNullOrEmpty()) {
            rg_answer.clearCheck()
        } else {
            // resposta must hold an integer string here, because toInt throws on anything else;
            // "2" checks rb_regular.
            val val_rb = item.resposta.toInt()
            when {
                val_rb == ANSWER_NOT_APPLICABLE -> rg_answer.check(rb_na)
                val_rb == ANSWER_LOW -> rg_answer.check(rb_low)
                val_rb == ANSWER_REGULAR -> rg_answer
                        .check(rb_regular)
                val_rb == ANSWER_EXCESSIVE -> rg_answer.check(rb_excessive)
            }
        }

        // Attached last so that only user taps write back; the new lambda captures the current
        // item.
        rg_answer.setOnCheckedChangeListener { _, checked ->
            when (checked) {
                rb_na -> item.resposta = ANSWER_NOT_APPLICABLE.toString()
                rb_low -> item.resposta = ANSWER_LOW.toString()
                rb_regular -> item.resposta = ANSWER_REGULAR.toString()
                rb_excessive -> item.resposta = ANSWER_EXCESSIVE.toString()
            }
        }
    }
}

/*
 * Shows one form question answered by a single four-button rating group plus an observation field,
 * and stores the choice in the item's resposta as a code from 0 to 3. bind sets the title and
 * restores the checked button from the stored code while the listener is detached. It then
 * attaches a listener that writes the new code on each change. create inflates the row layout and
 * wraps it in a holder.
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

class FormMultiChoiceQualitativeViewHolder internal constructor(itemView: View) : BaseFormViewHolder(itemView) {
    private val tv_question: TextView = itemView.findViewById(R.id.tv_question)
    private val rg_answer: RadioGroup = itemView.findViewById(R.id.rg_answer)
    private val ed_observation: EditText = itemView.findViewById(R.id.ed_observation)
    private val rb_broken: Int = R.id.rb_broken
    private val rb_regular: Int = R.id.rb_regular
    private val rb_good: Int = R.id.rb_good
    private val rb_great: Int = R.id.rb_great

    /**
     * Each button has one code stored in resposta: 0 for rb_broken, 1 for rb_regular, 2 for
     * rb_good and 3 for rb_great.
     */
    private var ANSWER_BROKEN: Int = 0
    private val ANSWER_REGULAR: Int = 1
    private val ANSWER_GOOD: Int = 2
    private val ANSWER_GREAT: Int = 3

    override fun bind(item: Pergunta, context: Context) {
        tv_question.setText(
                String.format(context.getString(R.string.formulario_pergunta_titulo_placeholder),
                        item.sequencia, item.descricao, if (item.isObrigatoria) " *" else ""))

        setupObservation(item, ed_observation)

        // Detaching first stops the restore below from firing the previous bind's listener and
        // writing into another item's resposta.
        rg_answer.setOnCheckedChangeListener(null)
        if(item.resposta.isNullOrEmpty()) {
            rg_answer.clearCheck()
        } else {
            // toInt throws on non-numeric text, and a number outside 0..3 matches no branch.
            val answer = item.resposta.toInt()
            if (answer == ANSWER_BROKEN) {
                rg_answer.check(rb_broken)
            } else if (answer == ANSWER_REGULAR) {
                rg_answer.check(rb_regular)
            } else if (answer == ANSWER_GOOD) {
                rg_answer.check(rb_good)
            } else if (answer == ANSWER_GREAT) {
                rg_answer.check(rb_great)
            }
        }

        // The listener is attached after the restore, so only user changes reach resposta; an id
        // matching no button, such as -1 on a clear, leaves resposta unchanged.
        rg_answer.setOnCheckedChangeListener { _, checkedId ->
            when {
                checkedId == rb_broken -> {
                    item.resposta = ANSWER_BROKEN.toString()
                }
                checkedId == rb_regular -> {
                    item.resposta = ANSWER_REGULAR.toString()
                }
                checkedId == rb_good -> {
                    item.resposta = ANSWER_GOOD.toString()
                }
                checkedId == rb_great -> {
                    item.resposta = ANSWER_GREAT.toString()
                }
            }
        }
    }

    companion object {
        fun create(parent: ViewGroup): FormMultiChoiceQualitativeViewHolder {
            // The view is inflated with the parent's layout params but not attached; the owning
            // list adds it when it shows the holder.
            val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.list_item_form_multi_choice_qualitative, parent, false)
            return FormMultiChoiceQualitativeViewHolder(view)
        }
    }
}

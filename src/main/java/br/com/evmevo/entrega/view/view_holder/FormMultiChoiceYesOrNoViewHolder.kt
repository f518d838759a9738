/*
 * Shows one yes-or-no question in a list row and keeps its answer in sync with the Pergunta. bind
 * sets the title, hands the observation field to setupObservation, restores the radio selection
 * from resposta, and then attaches a listener that stores "1" for yes or "0" for no. The listener
 * is removed before restoring and added again last, because a recycled holder would otherwise
 * write into the previously bound item.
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
 * SIM OU NAO.
 */
class FormMultiChoiceYesOrNoViewHolder(itemView: View) : BaseFormViewHolder(itemView) {

    private val tv_question: TextView = itemView.findViewById(R.id.tv_question)
    private val rg_answer: RadioGroup = itemView.findViewById(R.id.rg_answer)
    private val ed_observation = itemView.findViewById<EditText>(R.id.ed_observation)

    /**
     * Cria uma instancia da view holder com os
     * dados passados no parent.
     */
    companion object {
        fun create(parent: ViewGroup): FormMultiChoiceYesOrNoViewHolder {
            val view: View = LayoutInflater.from(parent.context)
                    .inflate(R.layout.list_item_form_multi_choice_yer_or_no, parent, false)
            return FormMultiChoiceYesOrNoViewHolder(view)
        }
    }

    // Lista de variaveis
    private val rb_no: Int = R.id.rb_no
    private val rb_yes: Int = R.id.rb_yes
    /**
     * Codes saved in resposta: checking rb_yes stores "1".
     */
    private var ANSWER_NO: Int = 0
    private val ANSWER_YES: Int = 1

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

        // Detaching first stops the checks below from firing the old listener, which still holds
        // the previous item.
        rg_answer.setOnCheckedChangeListener(null)
        // Clearing covers a new item with no answer, so a choice from the last recycled row does
        // not remain.
        if (item.resposta.isNullOrEmpty()) {
            rg_answer.clearCheck()
        } else {
            // resposta must parse as an integer; "0" checks rb_no.
            val optionAnswer = item.resposta.toInt()
            when {
                optionAnswer == ANSWER_NO -> rg_answer.check(rb_no)
                optionAnswer == ANSWER_YES -> rg_answer.check(rb_yes)
            }
        }

        // Added after restoring, so only user selections update the captured item.
        rg_answer.setOnCheckedChangeListener { _, checked ->
            when (checked) {
                rb_no -> item.resposta = ANSWER_NO.toString()
                rb_yes -> item.resposta = ANSWER_YES.toString()
            }
        }
    }
}

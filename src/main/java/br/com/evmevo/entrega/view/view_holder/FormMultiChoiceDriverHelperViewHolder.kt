/*
 * Shows one form question answered by three radio groups, one for the driver and one for each of
 * two helpers, plus an observation field, and keeps the item's resposta in step with them. bind
 * splits the stored comma-separated answer into three codes. The setup methods check the matching
 * buttons while the listeners are detached, and only then are new listeners attached. The three
 * listeners share the local answer variables captured in bind, so any change rewrites the whole
 * resposta from the latest code of all three. create inflates the row layout and wraps it in a new
 * holder.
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

class FormMultiChoiceDriverHelperViewHolder internal constructor(itemView: View) : BaseFormViewHolder(itemView) {
    private val tv_question: TextView = itemView.findViewById(R.id.tv_question)
    private val rg_driver_answer: RadioGroup = itemView.findViewById(R.id.rg_driver_answer)
    private val rg_helper1_answer: RadioGroup = itemView.findViewById(R.id.rg_helper1_answer)
    private val rg_helper2_answer: RadioGroup = itemView.findViewById(R.id.rg_helper2_answer)
    private val ed_observation: EditText = itemView.findViewById(R.id.ed_observation)
    /**
     * Radio button IDs for each group's three answers, compared against checkedId in the listeners
     * and passed to check() in the setup methods.
     */
    val rb_driver_na: Int = R.id.rb_driver_na
    val rb_driver_nao_atende: Int = R.id.rb_driver_nao_atende
    val rb_driver_atende: Int = R.id.rb_driver_atende
    val rb_helper1_na: Int = R.id.rb_helper1_na
    val rb_helper1_nao_atende: Int = R.id.rb_helper1_nao_atende
    val rb_helper1_atende: Int = R.id.rb_helper1_atende
    private val rb_helper2_na: Int = R.id.rb_helper2_na
    private val rb_helper2_nao_atende: Int = R.id.rb_helper2_nao_atende
    private val rb_helper2_atende: Int = R.id.rb_helper2_atende

    /**
     * Codes written into resposta and read back by the setup methods, 0, 1 or 2 per person, in the
     * same order as each group's buttons above.
     */
    private var ANSWER_NOT_APPLICABLE: Int = 0
    val ANSWER_DO_NOT_ATTEND: Int = 1
    val ANSWER_DO_ATTEND: Int = 2

    override fun bind(item: Pergunta, context: Context) {
        // The title fills the placeholder with the sequence number and description, plus a " *"
        // suffix only for mandatory questions.
        tv_question.text = String.format(context.getString(R.string.formulario_pergunta_titulo_placeholder),
                item.sequencia, item.descricao, if (item.isObrigatoria) " *" else "")

        setupObservation(item, ed_observation)

        // The answer is stored as "driver,helper1,helper2"
        val answers: List<String> = if (item.resposta.isNullOrEmpty()) {
            // With no stored answer, all three codes are empty, so every group clears its check
            // below.
            arrayListOf("", "", "")
        } else {
            // The stored value must split into at least three parts or the indexing below throws;
            // an empty part, such as the middle of "2,,0", leaves that group unchecked.
            item.resposta.split(",")
        }

        // These are vars because all three listeners capture and update them, carrying state from
        // bind to later clicks; for example, from "2,,0", choosing helper1's second button stores
        // "2,1,0".
        var answerDriver = answers[0]
        var answerHelper1 = answers[1]
        var answerHelper2 = answers[2]

        // The setup calls run before the listeners below are attached, so their programmatic
        // checks never write into this item's resposta.
        setupDriver(answerDriver)

        setupHelper1(answerHelper1)

        setupHelper2(answerHelper2)

        // An id that matches no button, such as -1 after a clear, keeps the previous driver code
        // but still rewrites resposta.
        rg_driver_answer.setOnCheckedChangeListener { _, checkedId ->
            if (checkedId == rb_driver_na) {
                answerDriver = ANSWER_NOT_APPLICABLE.toString()
            } else if (checkedId == rb_driver_nao_atende) {
                answerDriver = ANSWER_DO_NOT_ATTEND.toString()
            } else if (checkedId == rb_driver_atende) {
                answerDriver = ANSWER_DO_ATTEND.toString()
            }
            item.resposta = "$answerDriver,$answerHelper1,$answerHelper2"
        }

        rg_helper1_answer.setOnCheckedChangeListener { _, checkedId ->
            if (checkedId == rb_helper1_na) {
                answerHelper1 = ANSWER_NOT_APPLICABLE.toString()
            } else if (checkedId == rb_helper1_nao_atende) {
                answerHelper1 = ANSWER_DO_NOT_ATTEND.toString()
            } else if (checkedId == rb_helper1_atende) {
                answerHelper1 = ANSWER_DO_ATTEND.toString()
            }
            item.resposta = "$answerDriver,$answerHelper1,$answerHelper2"
        }

        rg_helper2_answer.setOnCheckedChangeListener { _, checkedId ->
            if (checkedId == rb_helper2_na) {
                answerHelper2 = ANSWER_NOT_APPLICABLE.toString()
            } else if (checkedId == rb_helper2_nao_atende) {
                answerHelper2 = ANSWER_DO_NOT_ATTEND.toString()
            } else if (checkedId == rb_helper2_atende) {
                answerHelper2 = ANSWER_DO_ATTEND.toString()
            }
            item.resposta = "$answerDriver,$answerHelper1,$answerHelper2"
        }
    }

    private fun setupDriver(answerDriver: String) {
        // Detaching the listener left by an earlier bind stops check/clearCheck below from firing
        // it and overwriting the resposta of the item this recycled view last showed.
        rg_driver_answer.setOnCheckedChangeListener(null)
        if (answerDriver.isNotEmpty()) {
            // toInt throws on a non-numeric part, and a number other than 0, 1 or 2 matches no
            // branch.
            when (answerDriver.toInt()) {
                ANSWER_NOT_APPLICABLE -> rg_driver_answer.check(rb_driver_na)
                ANSWER_DO_NOT_ATTEND -> rg_driver_answer.check(rb_driver_nao_atende)
                ANSWER_DO_ATTEND -> rg_driver_answer.check(rb_driver_atende)
            }
        } else {
            rg_driver_answer.clearCheck()
        }
    }

    /**
     * Same steps as setupDriver, applied to the first helper's group.
     */
    private fun setupHelper1(answerHelper1: String) {
        rg_helper1_answer.setOnCheckedChangeListener(null)
        if (answerHelper1.isNotEmpty()) {
            when (answerHelper1.toInt()) {
                ANSWER_NOT_APPLICABLE -> rg_helper1_answer.check(rb_helper1_na)
                ANSWER_DO_NOT_ATTEND -> rg_helper1_answer.check(rb_helper1_nao_atende)
                ANSWER_DO_ATTEND -> rg_helper1_answer.check(rb_helper1_atende)
            }
        } else {
            rg_helper1_answer.clearCheck()
        }
    }

    /**
     * Same steps as setupDriver, applied to the second helper's group.
     */
    private fun setupHelper2(answerHelper2: String) {
        rg_helper2_answer.setOnCheckedChangeListener(null)
        if (answerHelper2.isNotEmpty()) {
            when (answerHelper2.toInt()) {
                ANSWER_NOT_APPLICABLE -> rg_helper2_answer.check(rb_helper2_na)
                ANSWER_DO_NOT_ATTEND -> rg_helper2_answer.check(rb_helper2_nao_atende)
                ANSWER_DO_ATTEND -> rg_helper2_answer.check(rb_helper2_atende)
            }
        } else {
            rg_helper2_answer.clearCheck()
        }
    }

    companion object {
        fun create(parent: ViewGroup): FormMultiChoiceDriverHelperViewHolder {
            // The view is inflated against the parent for its layout params but not attached,
            // because the list that owns a holder adds the view itself.
            val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.list_item_form_multi_choice_driver_helper, parent, false)
            return FormMultiChoiceDriverHelperViewHolder(view)
        }
    }
}

/*
 * Binds a two-option question to a RadioGroup with rb_do_attend and rb_do_not_attend, storing the
 * answer in resposta as "1" or "0". Bind restores the saved code to the matching button while the
 * group's listener is removed, so restoring a recycled row cannot write into the previous item.
 * The listener attached afterwards maps the checked button id back to the code.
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

class FormMultiChoiceAttendanceViewHolder(itemView : View) : BaseFormViewHolder(itemView) {

    /**
     * Answer codes saved in resposta: 0 for rb_do_not_attend, and ANSWER_DO_ATTEND (1) for
     * rb_do_attend.
     */
    private var ANSWER_DO_NOT_ATTEND : Int = 0
    private val tv_question = itemView.findViewById<TextView>(R.id.tv_question)
    private val rg_answer = itemView.findViewById<RadioGroup>(R.id.rg_answer)
    private val ed_observation = itemView.findViewById<EditText>(R.id.ed_observation)
    /**
     * These hold view ids, not views, so they can be passed to check and compared with checkedId.
     */
    private val rb_do_not_attend = R.id.rb_do_not_attend
    private val rb_do_attend = R.id.rb_do_attend
    private val ANSWER_DO_ATTEND = 1

    override fun bind(item: Pergunta, context: Context) {

        tv_question.text = String.format(context.getString(R.string.formulario_pergunta_titulo_placeholder),
            item.sequencia, item.descricao, if (item.isObrigatoria) " *" else "")

        setupObservation(item, ed_observation)

        rg_answer.setOnCheckedChangeListener(null)
        if (!item.resposta.isNullOrEmpty()) {
            // A saved "1" checks rb_do_attend; a number other than 0 or 1 matches no branch and
            // checks nothing here.
            when (item.resposta.toInt()) {
                ANSWER_DO_NOT_ATTEND -> rg_answer.check(rb_do_not_attend)
                ANSWER_DO_ATTEND -> rg_answer.check(rb_do_attend)
            }
        }
        else
            rg_answer.clearCheck()

        rg_answer.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                // Other ids, such as the -1 RadioGroup reports when cleared, leave resposta
                // unchanged.
                when (checkedId) {
                    rb_do_not_attend -> item.resposta = ANSWER_DO_NOT_ATTEND.toString()
                    rb_do_attend -> item.resposta = ANSWER_DO_ATTEND.toString()
                }
            }
        })
    }

    companion object {
        fun create(parent: ViewGroup): FormMultiChoiceAttendanceViewHolder {
            return FormMultiChoiceAttendanceViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.list_item_form_multi_choice_attendance, parent, false)
            )
        }
    }
}

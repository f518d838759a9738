/*
 * Binds a Pergunta answered on a one-to-five color scale, with the same steps as the zero-to-ten
 * row but a different widget and layout. The order is title, observation field, scale reset,
 * restore of the saved resposta, and only then the listener, so the restore happens before this
 * item's listener is attached. The stored answer is the checked button's text, so each button
 * label must parse with toInt when the row is bound again.
 */
package br.com.evmevo.entrega.view.view_holder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import br.com.evmevo.entrega.R
import br.com.evmevo.entrega.model.Pergunta
import br.com.evmevo.entrega.view.custom.OneToFiveLinearColorScale

class FormLinearScale1To5ViewHolder(itemView : View) : BaseFormViewHolder(itemView) {

    private val tv_question = itemView.findViewById<TextView>(R.id.tv_question)
    private val lcs_rating = itemView.findViewById<OneToFiveLinearColorScale>(R.id.lcs_rating)
    private val ed_observation = itemView.findViewById<EditText>(R.id.ed_observation)

    override fun bind(item: Pergunta, context: Context) {
        tv_question.text = String.format(context.getString(R.string.formulario_pergunta_titulo_placeholder),
            item.sequencia, item.descricao, if(item.isObrigatoria) " *" else "")

        setupObservation(item, ed_observation)

        // Cleared on each bind because holders are reused across items.
        lcs_rating.clearState()

        if (!item.resposta.isNullOrEmpty())
            lcs_rating.setState(item.resposta.toInt())

        lcs_rating.setupListener(
            object : RadioGroup.OnCheckedChangeListener {
                override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {

                    val rb_resposta_checked = lcs_rating.findViewById<RadioButton>(checkedId)

                    // Skipped when checkedId names no button inside the scale, leaving resposta as
                    // it was.
                    rb_resposta_checked?.let {
                        item.resposta = rb_resposta_checked.text.toString()
                    }
                }
            }
        )
    }

    companion object {
        fun create(parent: ViewGroup): FormLinearScale1To5ViewHolder {
            return FormLinearScale1To5ViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.list_item_form_linear_scale_1_to_5, parent, false)
            )
        }
    }

}

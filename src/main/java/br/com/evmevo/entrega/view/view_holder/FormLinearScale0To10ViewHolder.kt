/*
 * Binds a Pergunta answered on a zero-to-ten color scale. It formats the title, sets up the
 * observation field through the base class, restores any saved resposta on the scale and then
 * installs a listener that writes the chosen value back. The answer round-trips as text: the
 * listener stores the checked button's label and the next bind parses it with toInt. create
 * inflates the row layout for the adapter.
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
import br.com.evmevo.entrega.view.custom.ZeroToTenLinearColorScale

class FormLinearScale0To10ViewHolder(itemView : View) : BaseFormViewHolder(itemView) {

    private val tv_question = itemView.findViewById<TextView>(R.id.tv_question)
    private val lcs_rating = itemView.findViewById<ZeroToTenLinearColorScale>(R.id.lcs_rating)
    private val ed_observation = itemView.findViewById<EditText>(R.id.ed_observation)

    override fun bind(item: Pergunta, context: Context) {

        // The third format argument marks required questions with " *" and is empty otherwise.
        tv_question.text = String.format(context.getString(R.string.formulario_pergunta_titulo_placeholder),
            item.sequencia, item.descricao, if(item.isObrigatoria) " *" else "")

        setupObservation(item, ed_observation)

        // Reset first so a recycled row does not keep the previous item's choice when resposta is
        // empty.
        lcs_rating.clearState()

        if (!item.resposta.isNullOrEmpty())
            lcs_rating.setState(item.resposta.toInt())

        lcs_rating.setupListener(
            object : RadioGroup.OnCheckedChangeListener {
                override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                    
                    val rb_resposta_checked = lcs_rating.findViewById<RadioButton>(checkedId)

                    // Nothing is stored when no RadioButton inside the scale matches checkedId.
                    rb_resposta_checked?.let {
                        item.resposta = rb_resposta_checked.text.toString()
                    }
                }
            }
        )
    }

    companion object {
        fun create(parent: ViewGroup): FormLinearScale0To10ViewHolder {
            return FormLinearScale0To10ViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.list_item_form_linear_scale_0_to_10, parent, false)
            )
        }
    }
}

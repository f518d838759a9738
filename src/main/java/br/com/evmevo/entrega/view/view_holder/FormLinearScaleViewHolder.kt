/*
 * Binds a Pergunta answered with a SeekBar over the range intervaloMinimo to intervaloMaximo,
 * showing the current value in a label. SeekBar progress starts at zero, so bind maps between
 * progress and answer by offsetting with intervaloMinimo in both directions. The old listener is
 * removed before the bar is reconfigured, so setup changes are not written into another item. A
 * new listener bound to this item is attached last.
 */
package br.com.evmevo.entrega.view.view_holder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView

import br.com.evmevo.entrega.R
import br.com.evmevo.entrega.model.Pergunta

class FormLinearScaleViewHolder(itemView : View) : BaseFormViewHolder(itemView) {

    private val tv_question = itemView.findViewById<TextView>(R.id.tv_question)
    private val tv_rating_value = itemView.findViewById<TextView>(R.id.tv_rating_value)
    private val sb_rating = itemView.findViewById<SeekBar>(R.id.sb_rating)
    private val ed_observation = itemView.findViewById<EditText>(R.id.ed_observation)

    override fun bind(item: Pergunta, context: Context) {
        tv_question.text = String.format(context.getString(R.string.formulario_pergunta_titulo_placeholder),
            item.sequencia, item.descricao, if(item.isObrigatoria) " *" else "")

        tv_rating_value.text = item.intervaloMinimo.toString()

        setupObservation(item, ed_observation)

        // Without this, setting max and progress below would fire the listener left by the
        // previously bound item and overwrite its resposta.
        sb_rating.setOnSeekBarChangeListener(null)
        // Set before progress because SeekBar clamps progress to max; e.g. minimum 1 and maximum 7
        // give max 6.
        sb_rating.max = item.intervaloMaximo - item.intervaloMinimo

        if (!item.resposta.isNullOrEmpty()) {
            // Progress is counted from intervaloMinimo
            sb_rating.progress = item.resposta.toInt() - item.intervaloMinimo
            tv_rating_value.text = item.resposta
        }
        else {
            sb_rating.progress = 0
            tv_rating_value.text = item.intervaloMinimo.toString()
        }

        sb_rating.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean)  {
                // Runs for user drags and programmatic changes alike; e.g. progress 3 with minimum
                // 1 stores "4".
                item.resposta = (item.intervaloMinimo + progress).toString()
                tv_rating_value.text = item.resposta
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })
    }
    
    companion object {
        fun create(parent: ViewGroup): FormLinearScaleViewHolder {
            return FormLinearScaleViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.list_item_form_linear_scale, parent, false)
            )
        }
    }
}

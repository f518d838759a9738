/*
 * Builds one RecyclerView row per Pergunta and picks each row's view holder from the question's
 * tipoResposta. getItemViewType returns the position itself, so onCreateViewHolder gets a list
 * index as viewType and reads data[viewType] to choose the holder. For tipoResposta 7,
 * setupLinearScale then picks a colored 1-to-5 or 0-to-10 holder from the question's interval.
 * onBindViewHolder passes the Pergunta at that position and the adapter's Context to the matching
 * holder's bind.
 */
package br.com.evmevo.entrega.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import br.com.evmevo.entrega.R
import br.com.evmevo.entrega.model.Pergunta
import br.com.evmevo.entrega.view.view_holder.FormLinearScale0To10ViewHolder
import br.com.evmevo.entrega.view.view_holder.FormLinearScale1To5ViewHolder
import br.com.evmevo.entrega.view.view_holder.FormLinearScaleViewHolder
import br.com.evmevo.entrega.view.view_holder.FormMultiChoiceAttendanceViewHolder
import br.com.evmevo.entrega.view.view_holder.FormMultiChoiceDriverHelperViewHolder
import br.com.evmevo.entrega.view.view_holder.FormMultiChoiceQualitativeViewHolder
import br.com.evmevo.entrega.view.view_holder.FormMultiChoiceQuantitativeViewHolder
import br.com.evmevo.entrega.view.view_holder.FormMultiChoiceYesOrNoViewHolder
import br.com.evmevo.entrega.view.view_holder.FormNullViewHolder
import br.com.evmevo.entrega.view.view_holder.FormShortAnswerViewHolder

import java.util.ArrayList

/**
 * Codes 1 to 7 are compared with Pergunta.tipoResposta. Codes 8 and 9 come only from
 * setupLinearScale, which uses them to choose among the linear-scale holders.
 */
private const val SHORT_ANSWER = 1
private const val QUALITATIVE = 2
private const val ATTENDANCE = 3
private const val DRIVER_HELPER = 4
private const val QUANTITATIVE = 5
private const val YES_OR_NO = 6
private const val LINEAR_SCALE = 7
private const val LINEAR_COLOR_SCALE_1_TO_5 = 8
private const val LINEAR_COLOR_SCALE_0_TO_10 = 9

class FormQuestionsAdapter(
    val context: Context,
    val data: ArrayList<Pergunta>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        // Indexing data by viewType works only because getItemViewType returns the position
        // unchanged.
        return when (data[viewType].tipoResposta) {
            SHORT_ANSWER -> {
                FormShortAnswerViewHolder.create(parent)
            }
            QUALITATIVE -> {
                FormMultiChoiceQualitativeViewHolder.create(parent)
            }
            ATTENDANCE -> {
                FormMultiChoiceAttendanceViewHolder.create(parent)
            }
            DRIVER_HELPER -> {
                FormMultiChoiceDriverHelperViewHolder.create(parent)
            }
            QUANTITATIVE -> {
                FormMultiChoiceQuantitativeViewHolder.create(parent)
            }
            YES_OR_NO -> {
                FormMultiChoiceYesOrNoViewHolder.create(parent)
            }
            LINEAR_SCALE -> {
                when (setupLinearScale(data[viewType])) {
                    LINEAR_COLOR_SCALE_1_TO_5 -> {
                        FormLinearScale1To5ViewHolder.create(parent)
                    }
                    LINEAR_COLOR_SCALE_0_TO_10 -> {
                        FormLinearScale0To10ViewHolder.create(parent)
                    }
                    else -> {
                        FormLinearScaleViewHolder.create(parent)
                    }
                }
            }
            else -> {
                // Any tipoResposta not in 1..7 gets the placeholder layout and a
                // FormNullViewHolder.
                val layoutInflater = LayoutInflater.from(parent.context)
                val view: View = layoutInflater.inflate(
                    R.layout.list_item_form_null,
                    parent,
                    false
                )
                FormNullViewHolder(view)
            }
        }
    }

    /**
     * Both bounds must match exactly. intervaloMinimo 1 with intervaloMaximo 5 gives code 8, and 0
     * with 10 gives code 9. Any other range, for example 1 to 10, returns LINEAR_SCALE (7), which
     * reaches the else branch in onCreateViewHolder and creates the plain
     * FormLinearScaleViewHolder.
     */
    private fun setupLinearScale(pergunta: Pergunta): Int {
        return when {
            pergunta.intervaloMinimo == 1 && pergunta.intervaloMaximo == 5 -> {
                LINEAR_COLOR_SCALE_1_TO_5
            }
            pergunta.intervaloMinimo == 0 && pergunta.intervaloMaximo == 10 -> {
                LINEAR_COLOR_SCALE_0_TO_10
            }
            else -> {
                LINEAR_SCALE
            }
        }
    }

    /**
     * Each branch is a type test on the created holder. A FormNullViewHolder matches none of them,
     * so placeholder rows are never bound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when {
            holder is FormShortAnswerViewHolder -> {
                holder.bind(data[position], context)
                return
            }
            holder is FormMultiChoiceQualitativeViewHolder -> {
                holder.bind(data[position], context)
                return
            }
            holder is FormMultiChoiceAttendanceViewHolder -> {
                holder.bind(data[position], context)
                return
            }
            holder is FormMultiChoiceDriverHelperViewHolder -> {
                holder.bind(data[position], context)
                return
            }
            holder is FormMultiChoiceQuantitativeViewHolder -> {
                holder.bind(data[position], context)
                return
            }
            holder is FormMultiChoiceYesOrNoViewHolder -> {
                holder.bind(data[position], context)
                return
            }
            holder is FormLinearScaleViewHolder -> {
                holder.bind(data[position], context)
                return
            }
            holder is FormLinearScale1To5ViewHolder -> {
                holder.bind(data[position], context)
                return
            }
            holder is FormLinearScale0To10ViewHolder -> {
                holder.bind(data[position], context)
                return
            }
        }
    }

    override fun getItemCount() = data.size

    /**
     * Returning the position gives every row its own view type. A holder is therefore reused only
     * for the same position, and onCreateViewHolder can read the question for that row directly.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }
}

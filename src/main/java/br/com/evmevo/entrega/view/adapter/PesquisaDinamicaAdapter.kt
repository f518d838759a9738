/*
 * Shows Avaliacao rows in a RecyclerView using the same row layout as the category list. Each row
 * shows the form description and a status label. Callers replace the data with submitList, and
 * that replacement is what refreshes the view. Clicks report only the adapter position, and the
 * caller turns it back into an Avaliacao with getItem.
 */
package br.com.evmevo.entrega.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import br.com.evmevo.entrega.R
import br.com.evmevo.entrega.model.Avaliacao

class PesquisaDinamicaAdapter(private val listener: (Int) -> Unit) :
    RecyclerView.Adapter<PesquisaDinamicaAdapter.PesquisaViewHolder>() {

    /**
     * The setter is private, so submitList is the only way in, and every submission triggers a
     * full notifyDataSetChanged.
     */
    private var pesquisaList: List<Avaliacao> = arrayListOf()
        set(value) {
            field = value

            notifyDataSetChanged()
        }

    class PesquisaViewHolder(itemView: View, private val listener: (Int)-> Unit) :
        RecyclerView.ViewHolder(itemView) {

        private val textDescricao: TextView = itemView.findViewById(R.id.textViewDescricaoFormulario)
        private val textQuantidade: TextView =
            itemView.findViewById(R.id.textViewQuantidadePerguntas)

        fun bind(avaliacao: Avaliacao) {
            textDescricao.text = avaliacao.getDescricaoFormulario()

            // A completed form always shows "CONCLUÍDA", even when it is mandatory. "OBRIGATÓRIA"
            // appears only while dataPreenchimento is null or empty, and an optional, unfilled
            // form shows an empty label.
            textQuantidade.text =
                if (!avaliacao.dataPreenchimento.isNullOrEmpty())
                    "CONCLUÍDA"
                else
                    if (avaliacao.isObrigatoria)
                        "OBRIGATÓRIA"
                    else
                        ""

            itemView.setOnClickListener {
                listener(adapterPosition)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PesquisaViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
            .inflate(R.layout.lista_item_formulario_dinamico, parent, false)
        return PesquisaViewHolder(layoutInflater, listener)
    }

    override fun getItemCount(): Int {
        return pesquisaList.size
    }

    fun submitList(list: List<Avaliacao>) {
        pesquisaList = list
    }

    /**
     * This indexes pesquisaList directly, so a position outside the list, such as NO_POSITION (-1)
     * from a click, throws IndexOutOfBoundsException.
     */
    fun getItem(position: Int): Avaliacao {
        return pesquisaList[position]
    }

    override fun onBindViewHolder(holder: PesquisaViewHolder, position: Int) {
        holder.bind(pesquisaList[position])
    }
}

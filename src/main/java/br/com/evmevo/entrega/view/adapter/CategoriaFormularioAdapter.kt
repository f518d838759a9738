/*
 * Shows Categoria rows in a RecyclerView, each inflated from lista_item_formulario_dinamico with
 * the description and either answer progress or a completed label. A tap passes only the row's
 * adapter position to the callback, so the caller looks the item up in categorias itself.
 * categorias is a public var without a custom setter, so assigning a new list does not refresh the
 * view unless the caller also calls a notify method.
 */
package br.com.evmevo.entrega.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import br.com.evmevo.entrega.R
import br.com.evmevo.entrega.model.Categoria

class CategoriaFormularioAdapter(
    var categorias: List<Categoria>,
    private val onItemClickListener: (Int) -> Unit
) : RecyclerView.Adapter<CategoriaFormularioAdapter.CategoriaViewHolder>() {

    class CategoriaViewHolder(
        itemView: View,
        private val onItemClickListener: (Int) -> Unit
    ) : RecyclerView.ViewHolder(itemView) {

        val tvDescricao: TextView = itemView.findViewById(R.id.textViewDescricaoFormulario)
        val tvQuantidadePerguntas: TextView =
            itemView.findViewById(R.id.textViewQuantidadePerguntas)

        fun bind(categoria: Categoria) {
            tvDescricao.text = categoria.descricao
            // While dataPreenchimento is null or empty, this shows answered/total, where a
            // question counts as answered if its resposta is not blank; for example, 3 answered
            // out of 5 gives "3/5". Once it is set, the row shows "CONCLUÍDA" instead.
            tvQuantidadePerguntas.text =
                if (categoria.dataPreenchimento.isNullOrEmpty())
                    "${categoria.perguntas.count { !it.resposta.isNullOrBlank() }}/${categoria.perguntas.size}"
                else
                    "CONCLUÍDA"
            itemView.setOnClickListener {
                // adapterPosition is read when the click happens, not when the row is bound, so it
                // follows any moves made since binding; it is RecyclerView.NO_POSITION (-1) while
                // the row's position is unknown.
                onItemClickListener(adapterPosition)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoriaViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
            .inflate(R.layout.lista_item_formulario_dinamico, parent, false)
        return CategoriaViewHolder(layoutInflater, onItemClickListener)
    }

    override fun getItemCount(): Int {
        return categorias.size
    }

    override fun onBindViewHolder(holder: CategoriaViewHolder, position: Int) {
        holder.bind(categorias[position])
    }
}

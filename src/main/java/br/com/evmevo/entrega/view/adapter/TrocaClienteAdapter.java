/*
 * Lists deliveries by client name and reports a tapped row's client business code to an
 * OnItemClickListener. The list and listener are fixed at construction. Each bind looks up the
 * row's TextView and sets a fresh click listener for that delivery.
 */
package br.com.evmevo.entrega.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.evmevo.entrega.R;
import br.com.evmevo.entrega.model.Entrega;

import java.util.List;

public class TrocaClienteAdapter  extends RecyclerView.Adapter<TrocaClienteAdapter.TrocaClienteViewHolder>{

    private final List<Entrega> mItems;
    private final OnItemClickListener mListener;


    public interface OnItemClickListener {
        /**
         * Receives the code as an int, narrowed by a cast in bind.
         */
        void onItemClick(int codigoClienteNegocio);
    }


    public TrocaClienteAdapter(List<Entrega> items, OnItemClickListener listener) {
        mItems = items;
        mListener = listener;
    }

    @Override
    public TrocaClienteViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.lista_item_troca_fragment, viewGroup, false);
        return new TrocaClienteViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final TrocaClienteViewHolder viewHolder, int i) {
        viewHolder.bind(mItems.get(i));
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }




    public class TrocaClienteViewHolder extends RecyclerView.ViewHolder {

        TrocaClienteViewHolder(View itemView) {
            super(itemView);

        }

        void bind(final Entrega item) {
            TextView txtDescricao = itemView.findViewById(R.id.tv_descricao);
            txtDescricao.setText(item.getNomeCliente());
            itemView.setOnClickListener(view -> {
                // The (int) cast narrows the delivery's code, so a code outside the int range does
                // not reach the listener unchanged.
                mListener.onItemClick((int)item.getCodigoClienteNegocio());
            });
        }
    }
}

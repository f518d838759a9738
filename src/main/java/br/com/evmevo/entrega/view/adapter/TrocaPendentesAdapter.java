/*
 * Shows ItemTrocaReposicao entries in a RecyclerView: each row is inflated from lista_item_troca
 * and bound by its holder, which fills five text views with a label and the value in bold via
 * Html.fromHtml.
 */
package br.com.evmevo.entrega.view.adapter;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.com.evmevo.entrega.R;
import br.com.evmevo.entrega.model.ItemTrocaReposicao;

import java.util.List;

public class TrocaPendentesAdapter extends RecyclerView.Adapter<TrocaPendentesAdapter.TrocaViewHolder> {

    /**
     * Kept by reference, not copied, so positions and the item count come straight from the list
     * given to the constructor.
     */
    private List<ItemTrocaReposicao> mItems;

    public TrocaPendentesAdapter(List<ItemTrocaReposicao> itens) {
        this.mItems = itens;
    }

    @NonNull
    @Override
    public TrocaViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView attaches rows itself; passing the parent
        // still lets the root layout parameters resolve against it.
        View v = inflater.inflate(R.layout.lista_item_troca, parent, false);
        return new TrocaViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull TrocaViewHolder holder, int position) {
        ItemTrocaReposicao item = mItems.get(position);
        holder.bind(item);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public class TrocaViewHolder extends RecyclerView.ViewHolder {

        TrocaViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        /**
         * Views are looked up again on every bind. Status is read through getTroca(), which must
         * be non-null here; a quantity of 3 renders as "Quantidade: " followed by a bold 3.
         */
        void bind(ItemTrocaReposicao itemTroca) {
            TextView tvSKU = itemView.findViewById(R.id.tv_sku);
            tvSKU.setText(Html.fromHtml("SKU: <b>"+itemTroca.getSku()+"</b>"));

            TextView tvJustificativa = itemView.findViewById(R.id.tv_justificativa);
            tvJustificativa.setText(Html.fromHtml("Justificativa: <b>"+itemTroca.getMotivo()+"</b>"));

            TextView tvQuantidade = itemView.findViewById(R.id.tv_quantidade);
            tvQuantidade.setText(Html.fromHtml("Quantidade: <b>"+itemTroca.getQuantidade()+"</b>"));

            TextView tvUnidade = itemView.findViewById(R.id.tv_unidade);
            tvUnidade.setText(Html.fromHtml("Unidade: <b>"+itemTroca.getUnidadeMedida()+"</b>"));

            TextView tvStatus = itemView.findViewById(R.id.tv_status);
            tvStatus.setText(Html.fromHtml("Status: <b>"+itemTroca.getTroca().getStatus()+"</b>"));
        }
    }
}

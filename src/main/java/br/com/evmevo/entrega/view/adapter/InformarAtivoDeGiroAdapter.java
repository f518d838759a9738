/*
 * Drives a RecyclerView of asset rows entirely from an IBonusASDataBus. The bus supplies the
 * inflation context and the row count, and each holder is created with the same bus and filled by
 * position.
 */
package br.com.evmevo.entrega.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import br.com.evmevo.entrega.R;
import br.com.evmevo.entrega.view.dialog.IBonusASDataBus;

public class InformarAtivoDeGiroAdapter extends RecyclerView.Adapter<InformarAtivoDeGiroViewHolder> {

    private final IBonusASDataBus dataBus;

    public InformarAtivoDeGiroAdapter(final IBonusASDataBus dataBus) {

        this.dataBus = dataBus;
    }

    @Override
    public InformarAtivoDeGiroViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
        // Inflated with a null root, so attributes in the row layout's root that depend on the
        // parent's layout params are not applied.
        final View rootView = LayoutInflater.from(this.getDataBus().getContext()).inflate(R.layout.informar_ativo_giro_list_item, null);
        return new InformarAtivoDeGiroViewHolder(rootView, this.getDataBus());
    }

    @Override
    public void onBindViewHolder(final InformarAtivoDeGiroViewHolder holder, final int position) {

        holder.fillUp(position);
    }

    @Override
    public int getItemCount() {

        return this.getDataBus().getTotalAtivosDeGiro();
    }

    public IBonusASDataBus getDataBus() {

        return this.dataBus;
    }
}

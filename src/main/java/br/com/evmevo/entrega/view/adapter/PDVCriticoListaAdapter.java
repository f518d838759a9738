/*
 * Shows a plain list of strings, one TextView row per entry, taken from the list given to the
 * constructor.
 */
package br.com.evmevo.entrega.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.evmevo.entrega.R;

import java.util.List;

public class PDVCriticoListaAdapter extends RecyclerView.Adapter<PDVCriticoListaAdapter.CustomViewHolder> {

    /**
     * Held by reference, so changes made by the caller show after a notify call. A null list is
     * allowed and yields no rows.
     */
    private List<String> listaPDVCriticos;

    public PDVCriticoListaAdapter(List<String> listaPDVCriticos) {
        this.listaPDVCriticos = listaPDVCriticos;
    }

    class CustomViewHolder extends RecyclerView.ViewHolder {

        TextView textView;

        CustomViewHolder(View view) {
            super(view);
            this.textView = view.findViewById(R.id.item_pdv);
        }
    }


    @Override
    public PDVCriticoListaAdapter.CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with a null root, so the row layout's own root layout params are dropped.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.pdv_item_lista, null);
        PDVCriticoListaAdapter.CustomViewHolder viewHolder = new PDVCriticoListaAdapter.CustomViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(PDVCriticoListaAdapter.CustomViewHolder customViewHolder, int i) {

        String pdvCritico = listaPDVCriticos.get(i);
        customViewHolder.textView.setText(pdvCritico);

    }

    @Override
    public int getItemCount() {
        // Returning 0 for a null list keeps onBindViewHolder from ever being asked to read it.
        return null != listaPDVCriticos ? listaPDVCriticos.size() : 0;
    }

}

/*
 * Binds a list of PNP objects to rows that show the nearby point, the period and the stopped time,
 * each with a spinner of reason descriptions. The constructor builds one description list in the
 * same order as the reasons, and every row's spinner shares it, so spinner position i always means
 * mMotivos.get(i). Selections are written straight into the PNP objects of the given list, and the
 * caller reads the chosen reasons from those same objects.
 */
package br.com.evmevo.entrega.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.com.evmevo.entrega.R;
import br.com.evmevo.entrega.model.MotivoPNP;
import br.com.evmevo.entrega.model.PNP;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per unplanned stop (PNP) with a spinner of reasons. The choice is written to the PNP
 * (setMotivoPNP); a PNP without one starts on the first reason ("Nenhum", code -1).
 */
public class JustificativaPnpAdapter extends RecyclerView.Adapter<JustificativaPnpAdapter.ViewHolder> {

    private final Context mContext;
    private final List<PNP> mItems;
    private final ArrayList<MotivoPNP> mMotivos;
    private final List<String> mDescricoes = new ArrayList<>();

    public JustificativaPnpAdapter(Context context, List<PNP> items, ArrayList<MotivoPNP> motivos) {
        mContext = context;
        mItems = items;
        mMotivos = motivos;
        for (MotivoPNP motivo : motivos) {
            mDescricoes.add(motivo.getDescricao());
        }
        // With no reasons there is no default to assign, so PNPs keep a null reason and the
        // spinners are empty.
        if (!motivos.isEmpty()) {
            for (PNP pnp : items) {
                // Only PNPs without a reason get the first one; an existing choice is kept and
                // later shown by indiceMotivo.
                if (pnp.getMotivoPNP() == null) pnp.setMotivoPNP(motivos.get(0));
            }
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_justificativa_pnp, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final PNP pnp = mItems.get(position);
        holder.textPontoProximo.setText(pnp.getPontoProximo());
        holder.textPeriodo.setText(mContext.getString(R.string.lbl_periodo_pnp,
                valor(pnp.getDataInicio()), valor(pnp.getDataFim())));
        holder.textTempoParado.setText(mContext.getString(R.string.lbl_tempo_parado, valor(pnp.getTempoParado())));

        // The listener is cleared first, so setting the recycled row's selection never writes
        // to another PNP.
        holder.spinnerMotivo.setOnItemSelectedListener(null);
        holder.spinnerMotivo.setSelection(indiceMotivo(pnp.getMotivoPNP()), false);
        holder.spinnerMotivo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Writes to the PNP captured in this bind. The position guard keeps an index
                // beyond the reason list from throwing.
                if (pos < mMotivos.size()) pnp.setMotivoPNP(mMotivos.get(pos));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItems == null ? 0 : mItems.size();
    }

    /**
     * Finds the reason by its code, not by object identity, so a PNP holding another instance of
     * the same reason still lands on it. A null reason or an unknown code gives position 0, the
     * first reason.
     */
    private int indiceMotivo(MotivoPNP motivo) {
        if (motivo == null) return 0;
        for (int i = 0; i < mMotivos.size(); i++) {
            if (mMotivos.get(i).getCodigoMotivo() == motivo.getCodigoMotivo()) return i;
        }
        return 0;
    }

    /**
     * getString formats with String.format, which prints a null argument as the word null. This
     * turns a missing date or time into empty text instead.
     */
    private static String valor(String texto) {
        return texto == null ? "" : texto;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView textPontoProximo;
        private final TextView textPeriodo;
        private final TextView textTempoParado;
        private final Spinner spinnerMotivo;

        ViewHolder(View itemView) {
            super(itemView);
            textPontoProximo = itemView.findViewById(R.id.text_ponto_proximo);
            textPeriodo = itemView.findViewById(R.id.text_periodo);
            textTempoParado = itemView.findViewById(R.id.text_tempo_parado);
            spinnerMotivo = itemView.findViewById(R.id.spinner_motivo);
            // Each holder has its own ArrayAdapter over the shared description list, so all rows
            // offer the same reasons in the same order.
            ArrayAdapter<String> adapter = new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_item, mDescricoes);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerMotivo.setAdapter(adapter);
        }
    }
}

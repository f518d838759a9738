/*
 * Shows a list of stop records, each row giving the end time, start time, total duration and an
 * icon for the stop type. Rows come from an internal list filled through addAll. onBindViewHolder
 * hands each stop to the holder's loadData, which formats the dates with DateUtil and picks the
 * icon from the stop's type code.
 */
package br.com.evmevo.entrega.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.com.evmevo.entrega.R;
import br.com.evmevo.entrega.core.common.DateUtil;
import br.com.evmevo.entrega.model.Parada;
import br.com.evmevo.entrega.model.domain.TipoParada;

import java.util.ArrayList;
import java.util.Collection;

public class HistoricoParadaRecyclerViewAdapter extends RecyclerView.Adapter<HistoricoParadaRecyclerViewAdapter.HistoricoViewHolder> {

    /**
     * Backing list read by getItemCount and onBindViewHolder. It only grows, since nothing here
     * removes entries.
     */
    private ArrayList<Parada> mListParadas = new ArrayList<>();
    private LayoutInflater mLayoutInflater;

    public HistoricoParadaRecyclerViewAdapter(Context context) {
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public HistoricoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false lets the row take the parent's layout
        // params while RecyclerView attaches it itself.
        View view = mLayoutInflater.inflate(R.layout.historico_parada_item, parent, false);
        HistoricoViewHolder holder = new HistoricoViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull HistoricoViewHolder holder, int position) {
        holder.loadData(mListParadas.get(position));
    }

    @Override
    public int getItemCount() {
        return mListParadas.size();
    }

    /**
     * Appends without notifying the adapter, so new stops appear only after the caller triggers a
     * notify or the list is laid out again.
     */
    public void addAll(Collection<? extends Parada> listProducoes) {
        this.mListParadas.addAll(listProducoes);
    }

    static class HistoricoViewHolder extends RecyclerView.ViewHolder {

        private TextView mFimParada;
        private TextView mInicioParada;
        private TextView mTempoTotal;
        private ImageView mImageIcone;

        public HistoricoViewHolder(@NonNull View item) {
            super(item);
            mFimParada = item.findViewById(R.id.historico_parada_item_txt_fim_parada);
            mInicioParada = item.findViewById(R.id.historico_parada_item_txt_inicio_parada);
            mTempoTotal = item.findViewById(R.id.historico_parada_item_txt_tempo_total);
            mImageIcone = item.findViewById(R.id.historico_parada_item_icone);
        }

        public void loadData(Parada parada) {
            mFimParada.setText(DateUtil.formatarDateEHora(parada.getTermino()));
            mInicioParada.setText(DateUtil.formatarDateEHora(parada.getInicio()));
            // The duration is derived from the same start and end dates shown in the two text
            // fields, so the three values stay consistent.
            mTempoTotal.setText(DateUtil.getDuracaoEntreDatas(parada.getInicio(), parada.getTermino()));
            mImageIcone.setImageResource(getImage(parada.getTipo().getCodigoTipoParada()));
        }

        /**
         * Compares the code against each known TipoParada code in turn. Any code that matches none
         * of the five gets the ic_estadia icon.
         */
        private int getImage(long tipo) {

            int icone;

            if (tipo == TipoParada.PARADA_REFEICAO.getCodigoTipoParada()) {
                icone = R.drawable.parada_almoco;
            } else if (tipo == TipoParada.PARADA_REPOUSO.getCodigoTipoParada()) {
                icone = R.drawable.parada_repouso;
            } else if (tipo == TipoParada.PARADA_DESCANSO.getCodigoTipoParada()) {
                icone = R.drawable.parada_descanso;
            } else if (tipo == TipoParada.PARADA_ESPERA.getCodigoTipoParada()) {
                icone = R.drawable.parada_espera;
            } else if (tipo == TipoParada.PARADA_MANUTENCAO.getCodigoTipoParada()) {
                icone = R.drawable.ic_parada_manutencao;
            } else {
                icone = R.drawable.ic_estadia;
            }

            return icone;
        }

    }

}

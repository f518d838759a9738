/*
 * Binds Pendencia items to rows of the evidencia_item layout: an icon picked by type, the
 * description, and a tint and strike-through that show whether the item is still pending. Each
 * bind sets every visual property in both states and replaces the click listener, so a recycled
 * row keeps nothing from the item it showed before. Taps go to the OnItemClickListener given to
 * the constructor, along with the bound item.
 */
package br.com.evmevo.entrega.view.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import br.com.evmevo.entrega.R;
import br.com.evmevo.entrega.model.Pendencia;

import java.util.List;

/**
 * Lists the pending items of a delivery like EvidenciaAdapter: done items are tinted green and
 * struck through, mandatory ones are marked with "*". A tap reports the item to the screen.
 */
public class PendenciasAdapter extends RecyclerView.Adapter<PendenciasAdapter.ViewHolder> {

    private final Context mContext;
    private final List<Pendencia> mItems;
    private final OnItemClickListener mListener;

    public PendenciasAdapter(Context context, List<Pendencia> items, OnItemClickListener listener) {
        mContext = context;
        mItems = items;
        mListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.evidencia_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bind(mItems.get(position));
    }

    @Override
    public int getItemCount() {
        return mItems == null ? 0 : mItems.size();
    }

    /**
     * Maps each known type to its drawable. A null type, or one not listed here, gets the generic
     * document icon.
     */
    private static int getIcone(Pendencia.PendenciaEnum tipo) {
        if (tipo == null) return R.drawable.ic_file_notes_document;
        switch (tipo) {
            case BONUS_AS:
                return R.drawable.ic_pbr1;
            case JUSTIFICATIVA_PNP:
                return R.drawable.ic_time_clocks;
            case SUGESTAO_PROXIMA_ENTREGA:
                return R.drawable.ic_shipping_truck_delivery_time;
            case AVALIACAO_PDV:
                return R.drawable.ic_vote_star;
            case EVIDENCIA:
                return R.drawable.ic_camera;
            case EVIDENCIA_TROCA:
                return R.drawable.ic_nota;
            case RECOLHA:
                return R.drawable.ic_arrow_return;
            default:
                return R.drawable.ic_file_notes_document;
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private final LinearLayout card;
        private final AppCompatImageView imagem;
        private final TextView textDescricao;

        ViewHolder(View itemView) {
            super(itemView);
            card = itemView.findViewById(R.id.card);
            imagem = itemView.findViewById(R.id.imagem);
            textDescricao = itemView.findViewById(R.id.text_descricao);
        }

        void bind(final Pendencia item) {
            imagem.setImageResource(getIcone(item.getTipo()));
            // A null description becomes empty text, so a mandatory item without one shows just "
            // *". For example, a mandatory "Foto" shows as "Foto *".
            String descricao = item.getDescricao() == null ? "" : item.getDescricao();
            textDescricao.setText(item.isObrigatorio() ? descricao + " *" : descricao);

            // Both branches set the tint and the strike-through, because a recycled row may still
            // carry the other state. Clearing with & ~STRIKE_THRU_TEXT_FLAG and setting with |
            // change only that bit and leave the TextView's other paint flags as they were.
            if (item.isPendente()) {
                imagem.setSupportImageTintList(ContextCompat.getColorStateList(mContext, R.color.black_label_title_gasto));
                textDescricao.setPaintFlags(textDescricao.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                imagem.setSupportImageTintList(ContextCompat.getColorStateList(mContext, R.color.verde_parada));
                textDescricao.setPaintFlags(textDescricao.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }

            // The lambda captures this bind's item, so a tap reports the item now shown even after
            // the row is recycled.
            card.setOnClickListener(v -> mListener.onItemClick(item));
        }
    }

    public interface OnItemClickListener {
        void onItemClick(Pendencia pendencia);
    }
}

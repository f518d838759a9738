/*
 * Lists evidence entries in a RecyclerView. Each row shows the entry's image resource and
 * description, tinted green and struck through once the entry is filled, and a tap on the row
 * hands the entry to the OnItemClickListener given at construction.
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
import br.com.evmevo.entrega.model.Evidencia;

import java.util.List;

public class EvidenciaAdapter extends RecyclerView.Adapter<EvidenciaAdapter.MyViewHolder> {

    private Context mContext;

    private List<Evidencia> mItems;

    private final OnItemClickListener mListener;

    public EvidenciaAdapter(Context context, List<Evidencia> items, OnItemClickListener listener) {
        mContext = context;
        // The list is kept by reference, so items added or changed by the caller appear only after
        // the caller notifies the adapter.
        mItems = items;
        mListener = listener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.evidencia_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.bind(mItems.get(position), mListener);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * An inner (non-static) class so that bind can read the outer adapter's mContext when
     * resolving tint colors.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        private final LinearLayout card;
        private final AppCompatImageView imagem;
        private final TextView textDescricao;

        public MyViewHolder(View itemView) {
            super(itemView);

            card = itemView.findViewById(R.id.card);
            imagem = itemView.findViewById(R.id.imagem);
            textDescricao = itemView.findViewById(R.id.text_descricao);
        }

        /**
         * Every bind sets both the tint and the paint flags in each branch, because a recycled
         * holder still carries the look of the row it showed before.
         */
        public void bind(final Evidencia item, final OnItemClickListener listener) {
            imagem.setImageResource(item.getImagem());
            textDescricao.setText(item.getDescricao());

            if (item.isPreenchido()) {
                imagem.setSupportImageTintList(ContextCompat.getColorStateList(mContext, R.color.verde_parada));
                textDescricao.setPaintFlags(textDescricao.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                imagem.setSupportImageTintList(ContextCompat.getColorStateList(mContext, R.color.black_label_title_gasto));
                // The AND keeps the other paint flags and only clears strike-through. That drops a
                // strike-through left behind by a recycled filled row.
                textDescricao.setPaintFlags(textDescricao.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            }

            // The listener is called without a null check, so an adapter built with a null
            // listener throws NullPointerException when a card is tapped.
            card.setOnClickListener(v -> listener.onItemClick(item));
        }

    }

    public interface OnItemClickListener {
        void onItemClick(Evidencia evidencia);
    }

}

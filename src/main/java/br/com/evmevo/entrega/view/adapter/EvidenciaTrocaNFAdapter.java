/*
 * Lists invoices for the exchange-evidence step, one row per NotaFiscal showing its number. A row
 * gets a highlighted border and a check icon once its evidence attachment address is non-empty,
 * and the plain border and note icon when the address is empty. Tapping a row passes its note to
 * the OnItemClickListener given at construction.
 */
package br.com.evmevo.entrega.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import br.com.evmevo.entrega.R;
import br.com.evmevo.entrega.model.NotaFiscal;

import java.util.List;

public class EvidenciaTrocaNFAdapter extends RecyclerView.Adapter<EvidenciaTrocaNFAdapter.MyViewHolder> {

    private Context mContext;

    private final List<NotaFiscal> mList;

    private final OnItemClickListener mListener;

    public EvidenciaTrocaNFAdapter(Context context, List<NotaFiscal> list, OnItemClickListener listener) {
        mContext = context;
        mList = list;
        mListener = listener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.evidencia_nf_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        holder.bind(mList.get(position), mListener);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Returning the position gives every row its own view type, so RecyclerView never reuses a
     * holder for a different position. A row whose attachment address is null therefore keeps the
     * layout's default look, or the look from its own earlier bind.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Inner class so that bind can resolve drawables through the adapter's mContext.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        private final LinearLayout card;
        private final AppCompatImageView icon;
        private final TextView textNumeroNF;

        public MyViewHolder(final View itemView) {
            super(itemView);

            card = itemView.findViewById(R.id.card);
            icon = itemView.findViewById(R.id.icon);
            textNumeroNF = itemView.findViewById(R.id.text_numero_nf);

        }

        public void bind(final NotaFiscal item, final OnItemClickListener listener) {
            // String.valueOf renders a null number as the text "null" instead of failing.
            textNumeroNF.setText(String.valueOf(item.getNumeroNF()));

            // Three cases: a null address leaves the background and icon unchanged, an empty one
            // resets them to the plain look, and a non-empty one marks the row as done.
            if (item.getEnderecoAnexoEvidenciaTroca() != null) {
                if (!item.getEnderecoAnexoEvidenciaTroca().isEmpty()) {
                    card.setBackground(ContextCompat.getDrawable(mContext, R.drawable.evidencia_nf_selected_border));
                    icon.setBackground(ContextCompat.getDrawable(mContext, R.drawable.nf_icon_selected_shape));
                    icon.setImageResource(R.drawable.ic_check);
                } else {
                    card.setBackground(ContextCompat.getDrawable(mContext, R.drawable.evidencia_nf_border));
                    icon.setBackground(ContextCompat.getDrawable(mContext, R.drawable.nf_icon_shape));
                    icon.setImageResource(R.drawable.ic_nota);
                }
            }

            // The click is set on the whole row view each bind. A null listener throws only when
            // the row is tapped.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(item);
                }
            });
        }

        private void analisarEvidencia(NotaFiscal nf, CardView card, ImageView icon) {
            if (nf.getEnderecoAnexoEvidenciaTroca() != null) {
                if (!nf.getEnderecoAnexoEvidenciaTroca().isEmpty()) {
                    card.setBackground(ContextCompat.getDrawable(mContext, R.drawable.evidencia_nf_selected_border));
                    icon.setBackground(ContextCompat.getDrawable(mContext, R.drawable.nf_icon_selected_shape));
                    icon.setImageResource(R.drawable.ic_check);
                }
            }
        }

    }

    public interface OnItemClickListener {
        void onItemClick(NotaFiscal evidencia);
    }

}

/*
 * Shows expense records (Financeiro) as cards, each with a type title and icon, a description, an
 * amount and a date. The list starts empty and is replaced through setFinanceiroList. Type codes
 * 0, 1 and 2 choose the title and icon; any other code shows "N/D" with the toll icon.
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
import br.com.evmevo.entrega.model.Financeiro;

import java.util.ArrayList;
import java.util.List;

public class FinanceiroAdapter extends RecyclerView.Adapter<FinanceiroAdapter.FinanceiroViewHolder> {

    private List<Financeiro> mFinanceiroList = new ArrayList<>();

    private LayoutInflater mLayoutInflater;

    public FinanceiroAdapter(Context context) {
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Only swaps the reference, so the caller must call notifyDataSetChanged afterwards for the
     * cards to be redrawn.
     */
    public void setFinanceiroList(List<Financeiro> lista) {
        mFinanceiroList = lista;
    }

    @NonNull
    @Override
    public FinanceiroViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.card_financeiro, parent, false);
        return new FinanceiroAdapter.FinanceiroViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FinanceiroViewHolder holder, int position) {
        final Financeiro financeiro = mFinanceiroList.get(position);
        holder.mTipoGasto.setText(getTitleTipoGasto(financeiro.getTipo()));
        holder.mDescricaoGasto.setText(financeiro.getDescricao());
        // Two decimals in the device's default locale, so 12.5 shows as "12.50" or "12,50"
        // depending on the locale.
        holder.mValorGasto.setText(String.format("%.2f", financeiro.getValor()));
        // A missing date shows "N/D" instead of calling DateUtil.
        if (financeiro.getData() != null)
            holder.mDataGasto.setText(DateUtil.formattedDateWithYear(financeiro.getData()));
        else
            holder.mDataGasto.setText("N/D");
        holder.mImageTipoGasto.setImageResource(getImagemTipoGasto(financeiro.getTipo()));
    }

    @Override
    public int getItemCount() {
        return mFinanceiroList.size();
    }

    /**
     * Static holder that only caches the card's views; onBindViewHolder writes to its fields
     * directly.
     */
    static class FinanceiroViewHolder extends RecyclerView.ViewHolder {
        private TextView mTipoGasto;
        private TextView mDescricaoGasto;
        private TextView mValorGasto;
        private TextView mDataGasto;
        private ImageView mImageTipoGasto;

        FinanceiroViewHolder(View item) {
            super(item);
            mTipoGasto = item.findViewById(R.id.tipo_gasto);
            mDescricaoGasto = item.findViewById(R.id.descricao_gasto);
            mValorGasto = item.findViewById(R.id.valor_gasto);
            mDataGasto = item.findViewById(R.id.data_gasto);
            mImageTipoGasto = item.findViewById(R.id.image_tipo_gasto);
        }
    }

    /**
     * Starts from the toll icon, so codes outside 0 to 2 get the same icon as code 2.
     */
    private int getImagemTipoGasto(int pTipo) {
        int imagem = R.drawable.circ_pedagio;
        switch (pTipo) {
            case 0:
                imagem = R.drawable.circ_descarga;
                break;
            case 1:
                imagem = R.drawable.circ_estadia;
                break;
            case 2:
                imagem = R.drawable.circ_pedagio;
                break;
        }
        return imagem;
    }

    /**
     * Codes outside 0 to 2 keep the "N/D" title, which pairs with the toll icon chosen in
     * getImagemTipoGasto.
     */
    private String getTitleTipoGasto(int pTipo) {
        String tipo = "N/D";
        switch (pTipo) {
            case 0:
                tipo = "Taxa de Descarga";
                break;
            case 1:
                tipo = "Estadia";
                break;
            case 2:
                tipo = "Taxa de Pedágio";
                break;
        }
        return tipo;
    }

}

/*
 * Shows delivery suggestions from a list of EntregaWrapperHolder objects, each row with a sequence
 * number, client name, address, expected arrival and a GPS icon. Tapping the icon passes that
 * suggestion to the IDataBinder to start navigation. The item count caps the list at one row, so
 * only the first suggestion is displayed.
 */
package br.com.evmevo.entrega.view.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.evmevo.entrega.R;
import br.com.evmevo.entrega.view.new_rota_fragment.EntregaWrapperHolder;
import br.com.evmevo.entrega.view.new_rota_fragment.IDataBinder;

import java.util.List;

public class SugestaoListaAdapter extends RecyclerView.Adapter<SugestaoListaAdapter.CustomViewHolder> {

    private final IDataBinder dataBinder;
    private List<EntregaWrapperHolder> lstSugestao;

    public SugestaoListaAdapter(IDataBinder dataBinder, List<EntregaWrapperHolder> sugestoes) {
        this.dataBinder = dataBinder;
        this.lstSugestao = sugestoes;
    }

    class CustomViewHolder extends RecyclerView.ViewHolder {

        TextView mNumeroSequencia;
        TextView mNomeCliente;
        TextView mEnderecoCliente;
        TextView mTempoPrevisto;
        ImageView mImageViewGPS;

        CustomViewHolder(View view) {
            super(view);
            this.mNumeroSequencia = view.findViewById(R.id.contador_sequencia);
            this.mNomeCliente = view.findViewById(R.id.nome_cliente);
            this.mEnderecoCliente = view.findViewById(R.id.endereco_cliente);
            this.mTempoPrevisto = view.findViewById(R.id.tempo_previsto);
            this.mImageViewGPS = view.findViewById(R.id.gps);
        }
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.sugestao_entrega_item, null);
        CustomViewHolder viewHolder = new CustomViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CustomViewHolder customViewHolder, final int posicao) {

        final EntregaWrapperHolder sugestaoAtual = lstSugestao.get(posicao);

        // A null entry skips binding entirely, so a recycled holder keeps the text and click
        // listener of the row it showed before.
        if (sugestaoAtual != null) {
            // The number shown is one-based: position 0 displays "1".
            customViewHolder.mNumeroSequencia.setText(""+(posicao+1));
            customViewHolder.mNomeCliente.setText(retornarNomeClienteFormatado(sugestaoAtual.getNomeCliente()));
            customViewHolder.mEnderecoCliente.setText(sugestaoAtual.getEnderecoCliente());

            String previsaoChegada = sugestaoAtual.getPrevisaoChegada();

            // A missing arrival estimate shows as empty text rather than leaving old text on a
            // recycled row.
            customViewHolder.mTempoPrevisto.setText((previsaoChegada != null) ? previsaoChegada:"");

            // The listener captures this row's suggestion, so it is replaced on each bind.
            customViewHolder.mImageViewGPS.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dataBinder.iniciarNavegacaoSugestaoEntrega (sugestaoAtual);
                }
            });
        }
    }

    /**
     * Remove do nome do cliente tudo até o primeiro "-"; nome vazio resulta em null.
     */
    private String retornarNomeClienteFormatado(String nome){
        if (!TextUtils.isEmpty(nome)) {
            if (nome.contains("-")) {
                // For "12 - Loja" the result is " Loja": the space after the dash is kept, and any
                // later dashes stay in the name.
                nome = nome.substring(nome.indexOf("-") + 1, nome.length());
            }
        }else{
            nome = null;
        }

        return nome;
    }

    @Override
    public int getItemCount() {
        // Yields 1 for any non-empty list and 0 for an empty one, so rows beyond the first are
        // never bound.
        return (this.lstSugestao.size() > 0) ? 1 : 0;
    }
}

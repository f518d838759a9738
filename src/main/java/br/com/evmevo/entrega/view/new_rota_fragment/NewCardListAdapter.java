/*
 * RecyclerView adapter that shows one delivery card per EntregaWrapperHolder in the list it is
 * given. It registers with the IDataBinder as a view-update observer when constructed and
 * unregisters when detached, so binder notices reach updateView, which redraws every row. The
 * display mode int chooses the compact or the full card layout. Each view holder receives the
 * binder, the adapter, the mode and the item click listener.
 */
package br.com.evmevo.entrega.view.new_rota_fragment;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.com.evmevo.entrega.R;
import br.com.evmevo.entrega.core.common.LoggerDados;

import java.util.List;

public class NewCardListAdapter extends RecyclerView.Adapter<NewCardListViewHolder> implements IViewUpdate {

    /**
     * This context is handed to each view holder, while layouts are inflated with the binder's
     * context instead.
     */
    private Context context;
    private List<EntregaWrapperHolder> listEntregas;
    private final IDataBinder dataBinder;

    private final OnItemClickListener mListener;
    /**
     * Compared with the ModoExibicaoEntregaType values, and any value other than 1 gives the full
     * card.
     */
    private int mModoExibicicao;

    NewCardListAdapter(Context context, final IDataBinder dataBinder, List<EntregaWrapperHolder> listEntregas, int modoExibicicao, OnItemClickListener listner) {
        // Fazendo a Vinculação: o adapter se registra como observador de atualizações das views

        this.context = context;
        // The field holds the binder returned by the registration call, not the argument itself.
        this.dataBinder =  dataBinder.registrarObserverAtualizacoesViews(this);
        // The list is stored, not copied, so later changes to it show once updateView runs.
        this.listEntregas = listEntregas;
        this.mModoExibicicao = modoExibicicao;
        this.mListener = listner;
        LoggerDados.gravaLog("### Qtd Entregas Visível: " + (this.listEntregas != null ? this.listEntregas.size() : 0), "Info", RotaFragment.class);

    }

    private IDataBinder getDataBinder() {
        if (this.dataBinder == null) {
            Log.e("APP_TAG", "O dataBinder não foi informado");
        }
        return this.dataBinder;
    }

    @NonNull
    @Override
    public NewCardListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view;
        // Example: a mode of 1 inflates card_entrega_compacto, while 0 or any other value inflates
        // card_entrega.
        if (mModoExibicicao == ModoExibicaoEntregaType.MODO_EXIBICAO_ESCOLHA_ENTREGA.getValue()) {
            view = LayoutInflater.from(getDataBinder().getContext())
                    .inflate(R.layout.card_entrega_compacto, parent, false);
        } else {
            view = LayoutInflater.from(getDataBinder().getContext())
                    .inflate(R.layout.card_entrega, parent, false);
        }

        return new NewCardListViewHolder(context, view, getDataBinder(), this, mModoExibicicao, mListener);
    }

    @Override
    public void onBindViewHolder(@NonNull NewCardListViewHolder holder, int position) {
        // Skips binding when the list is null or empty, where getItemCount returns 0.
        if (getItemCount() != 0) {
            // pode fazer o bind
            holder.bind(this.listEntregas.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return listEntregas == null ? 0 : listEntregas.size();
    }

    // acessor
    List<EntregaWrapperHolder> getListEntregas() {
        return listEntregas;
    }

    @Override
    public void updateView() {
        notifyDataSetChanged();
    }

    // Deixa de observar as atualizações ao ser desligado do RecyclerView
    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        dataBinder.desregistrarObserverAtualizacoesViews(this);
    }

    public interface OnItemClickListener {
        void onItemClick(final EntregaWrapperHolder entregaWrapperHolder);
    }

    @Override
    public void stopScroll() {
    }
}

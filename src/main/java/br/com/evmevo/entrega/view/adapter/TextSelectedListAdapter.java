/*
 * Single-choice list of Motivo reasons, where each row is a radio button and description whose
 * checked state mirrors the Motivo's selected flag. Tapping a row clears the previously chosen
 * Motivo held in prev, marks the tapped one, reports it to ITrataResponse.processaSucesso and
 * redraws the whole list. Items come from addAll, addItem or setListItems. setMotivoPreSelecionado
 * can mark one by code before the user taps.
 */
package br.com.evmevo.entrega.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.evmevo.entrega.R;
import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.common.LoggerDados;
import br.com.evmevo.entrega.core.communication.request.ITrataResponse;
import br.com.evmevo.entrega.model.Motivo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class TextSelectedListAdapter extends RecyclerView.Adapter<TextSelectedListAdapter.ViewHolderTextSelected> {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<Motivo> mItems = new ArrayList<>();
    private ITrataResponse trataResponse;
    /**
     * Last selected Motivo, kept so the next tap can clear it without scanning the list.
     */
    private Motivo prev;


    public TextSelectedListAdapter(Context ctx, ITrataResponse trataResponse) {

        this.mContext = ctx;
        this.trataResponse = trataResponse;
        mLayoutInflater = LayoutInflater.from(ctx);
    }

    class ViewHolderTextSelected extends RecyclerView.ViewHolder {
        private TextView tv;
        private RadioButton rb;
        private View viewContainer;

        public ViewHolderTextSelected(View rootView) {
            super(rootView);
            this.rb = rootView.findViewById(R.id.rbMotivo);
            this.tv = rootView.findViewById(R.id.tvMotivo);
            viewContainer = rootView.findViewById(R.id.container_pesquisa);
        }
    }

    @Override
    public ViewHolderTextSelected onCreateViewHolder(ViewGroup parent, int viewType) {

        final View rootView = mLayoutInflater.inflate(R.layout.list_item_single_line_image_text, parent, false);
        return new ViewHolderTextSelected(rootView);
    }

    @Override
    public void onBindViewHolder(final ViewHolderTextSelected holder, final int position) {

        final Motivo mo = this.mItems.get(position);
        // The checked state comes only from mo.isSelected(), so after notifyDataSetChanged every
        // row reflects the single selection.
        holder.rb.setChecked(mo.isSelected());
        holder.tv.setText(mo.getDescricao());
        if(mo.isSelected()){
            holder.rb.setChecked(true);
        }else{
            holder.rb.setChecked(false);
        }
        holder.tv.setText(mo.getDescricao());
        holder.viewContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(prev != null){
                    prev.setSelected(false);
                }
                prev = mo;
                mo.setSelected(true);
                // Any exception from the callback is logged and swallowed, and the list still
                // redraws with the new selection.
                try {
                    trataResponse.processaSucesso(mo);
                } catch (Exception e) {
                    LoggerDados.gravaLog("Exception: "+e,"Erro: ",getClass());
                    ExceptionFormaterUtil.toLog(e);
                }
                notifyDataSetChanged();
            }
        });


    }

    @Override
    public int getItemCount() {

        return this.mItems.size();
    }

    /**
     * Replaces the contents rather than appending, and does not notify, so the view updates only
     * after the caller notifies.
     */
    public void addAll(Collection<? extends Motivo> collection) {
        if (this.mItems != null) {
            this.mItems.clear();
        }

        this.mItems.addAll(collection);
    }
    public void addItem(Motivo it){
        this.mItems.add(it);
    }



    /**
     * A null code leaves all flags unchanged. Otherwise every item is reset and items whose code
     * matches are selected. With duplicate codes, all matches are selected and prev points to the
     * last one.
     */
    public void setMotivoPreSelecionado(Long codigoMotivoPreSelecionado){
        if(codigoMotivoPreSelecionado != null) {
            for (int i = 0; i < this.mItems.size(); i++) {
                if (codigoMotivoPreSelecionado.longValue() == this.mItems.get(i).getCodigoMotivo()) {
                    this.mItems.get(i).setSelected(true);
                    prev = this.mItems.get(i);
                } else {
                    this.mItems.get(i).setSelected(false);
                }
            }
        }
    }

    public void setListItems(List<Motivo> lit){
        // Swaps in the caller's list by reference without clearing prev or notifying. Later addAll
        // and addItem calls modify that same list.
        this.mItems = lit;
    }
    @Override
    public long getItemId(int position) {
        return position;
    }

    public Motivo getItem(int position){

        return mItems.get(position);
    }

    public void setItemSelected(int pos, boolean selected) {
        // Changes only the flag: prev is not updated and the view is not notified.
        this.mItems.get(pos).setSelected(selected);
    }
}

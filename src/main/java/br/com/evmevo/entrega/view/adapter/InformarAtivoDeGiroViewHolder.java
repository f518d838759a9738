/*
 * Binds one row of the asset list to an IBonusASDataBus and turns clicks on its four add and
 * remove controls into bus calls for that row's position. Construction registers the holder with
 * the bus. fillUp then stores the position, wires the listeners and calls updateViews, which reads
 * the icon, description and both balances back from the bus. The bus can call updateViews later
 * through the IView interface to redraw the row after a change.
 */
package br.com.evmevo.entrega.view.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.evmevo.entrega.R;
import br.com.evmevo.entrega.view.dialog.IBonusASDataBus;

public class InformarAtivoDeGiroViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, IBonusASDataBus.IView {

    private IBonusASDataBus dataBus;
    private View view;
    /**
     * Set on every fillUp, and all bus calls and lookups use it, so a recycled holder follows the
     * row it was last bound to.
     */
    private int itemPosition;
    private TextView textViewQuantidade;

    public InformarAtivoDeGiroViewHolder(View v, IBonusASDataBus l) {

        super(v);

        this.view = v;

        this.setDataBus(l);
    }

    public void fillUp(final int position) {

        this.setItemPosition(position);

        // Listeners are attached on each bind, and setting them again on the same views just
        // replaces the previous one.
        this.view.findViewById(R.id.informar_ativos_giro_list_item_adicionar_devolvidos).setOnClickListener(this);
        this.view.findViewById(R.id.informar_ativos_giro_list_item_adicionar_emprestados).setOnClickListener(this);
        this.view.findViewById(R.id.informar_ativos_giro_list_item_img_remover_devolvidos).setOnClickListener(this);
        this.view.findViewById(R.id.informar_ativos_giro_list_item_img_remover_emprestados).setOnClickListener(this);

        updateViews();
    }

    @Override
    public void updateViews() {


        ((ImageView) this.getView().findViewById(R.id.ativo_giro_item_icone)).setImageResource(this.getIcone());
        ((TextView) this.getView().findViewById(R.id.ativo_giro_item_descricao)).setText(this.getDataBus().getDescricaoAtivoDeGiro(this.itemPosition));
        ((TextView) this.getView().findViewById(R.id.informar_ativos_giro_list_item_txt_total_emprestados)).setText(this.getDataBus().getSaldoEmprestados(this.itemPosition));
        ((TextView) this.getView().findViewById(R.id.informar_ativos_giro_list_item_txt_total_devolvidos)).setText(this.getDataBus().getSaldoDevolvidos(this.itemPosition));
    }

    public void setView(final View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.informar_ativos_giro_list_item_adicionar_devolvidos:
                // The current returned balance is read as text from the bus and parsed, so a
                // non-numeric value throws NumberFormatException here. The borrowed buttons pass
                // only the position.
                this.onClickAdicionarDevolvidos(Integer.parseInt(this.getDataBus().getSaldoDevolvidos(this.itemPosition)));
                break;
            case R.id.informar_ativos_giro_list_item_adicionar_emprestados:
                this.onClickAdicionarEmprestados();
                break;
            case R.id.informar_ativos_giro_list_item_img_remover_devolvidos:
                this.onClickRemoverDevolvidos(Integer.parseInt(this.getDataBus().getSaldoDevolvidos(this.itemPosition)));
                break;
            case R.id.informar_ativos_giro_list_item_img_remover_emprestados:
                this.onClickRemoverEmprestados();
                break;
        }
    }

    private void onClickRemoverEmprestados() {

        this.getDataBus().onClickRemoverEmprestados(this.itemPosition);
    }

    private void onClickRemoverDevolvidos(final int valor) {

        this.getDataBus().onClickRemoverDevolvidos(this.itemPosition, valor);
    }

    private void onClickAdicionarEmprestados() {

        this.getDataBus().onClickAdicionarEmprestados(this.itemPosition);
    }

    private void onClickAdicionarDevolvidos(final int valor) {

        this.getDataBus().onClickAdicionarDevolvidos(this.itemPosition, valor);
    }

    private IBonusASDataBus getDataBus() {
        return this.dataBus;
    }

    public void setItemPosition(final int itemPosition) {
        this.itemPosition = itemPosition;
    }

    public void setDataBus(final IBonusASDataBus dataBus) {

        // The constructor calls this setter, so every holder created is passed to registrarView.
        // Calling it again registers the holder with the new bus as well.
        this.dataBus = dataBus;

        dataBus.registrarView(this);
    }

    /**
     * Returns the same drawable for every row, whatever the position.
     */
    public int getIcone() {

        int icone = R.drawable.ic_pbr1;

        return icone;
    }
}

/*
 * Shows deliveries (Entrega) as rows with the client name and address, and turns a tap on a row
 * into the unloading-fee flow. When TaxaDescargaUtils accepts the delivery's fee, a non-cancelable
 * DescargaDialogFragment opens for that delivery. When the dialog's listener fires, the owning
 * fragment reloads its data and the adapter redraws. Otherwise a plain alert tells the user that
 * no fee is registered. The Context must be a FragmentActivity and the Fragment a
 * DescargaFragment, because the dialog path casts both.
 */
package br.com.evmevo.entrega.view.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.evmevo.entrega.R;
import br.com.evmevo.entrega.model.Entrega;
import br.com.evmevo.entrega.model.TaxaDescargaUtils;
import br.com.evmevo.entrega.view.dialog.DescargaDialogFragment;
import br.com.evmevo.entrega.view.fragment.DescargaFragment;

import java.util.ArrayList;
import java.util.List;

public class DescargaAdapter extends RecyclerView.Adapter<DescargaAdapter.ViewHolderDescarga> {

    /**
     * Starts as an empty list, so getItemCount reports 0 rows until setmEntregaList supplies data.
     */
    private List<Entrega> mEntregaList = new ArrayList<>();
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private Fragment mFragment;

    public DescargaAdapter(Context context, Fragment fragment) {
        this.mFragment = fragment;
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Swaps the list reference without calling notifyDataSetChanged, so the caller decides when
     * rows refresh. The list must not be null, because getItemCount calls size on it.
     */
    public void setmEntregaList(List<Entrega> entregaList) {
        this.mEntregaList = entregaList;
    }

    @Override
    public ViewHolderDescarga onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.descarga_item, parent, false);
        return new ViewHolderDescarga(view);
    }

    @Override
    public void onBindViewHolder(ViewHolderDescarga holder, int position) {
        Entrega entrega = mEntregaList.get(position);
        holder.mNomeCliente.setText(entrega.getNomeCliente());
        holder.mEnderecoCliente.setText(entrega.getEndereco());
        // The lambda captures the Entrega bound here, so a tap acts on the delivery this row
        // showed at bind time.
        holder.mContainer.setOnClickListener(v -> prepararEntregaParaTaxaDescarga(entrega));
    }

    private void prepararEntregaParaTaxaDescarga(final Entrega entrega) {

        chamarDialogTaxaDescarga(entrega);
    }

    /**
     * A null delivery does nothing. A valid fee opens the dialog, and any other fee shows the
     * alert, but only while a Context is present.
     */
    private void chamarDialogTaxaDescarga(Entrega entrega) {

        if (entrega != null) {
            if (TaxaDescargaUtils.isTaxaValida(entrega.getTaxaDescarga())) {

                // This cast throws ClassCastException unless the adapter was built with a
                // FragmentActivity as its context.
                FragmentManager fragmentManager = ((FragmentActivity) this.mContext).getSupportFragmentManager();
                DescargaDialogFragment descargaDialogFragment = DescargaDialogFragment.newInstance();
                descargaDialogFragment.setCancelable(false);
                descargaDialogFragment.setEntrega(entrega);
                descargaDialogFragment.setTaxaDescarga(entrega.getTaxaDescarga());
                // Runs when the dialog reports completion. The DescargaFragment refetches its
                // completed deliveries, then every row is redrawn from the adapter's current list.
                descargaDialogFragment.setListener(() -> {
                    ((DescargaFragment) mFragment).obterEntregasRealizadas();
                    notifyDataSetChanged();
                });
                descargaDialogFragment.showDescarga(fragmentManager, DescargaDialogFragment.TAG);
            } else if (mContext != null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this.mContext);
                builder.setTitle("Alerta!");
                builder.setMessage("Nenhuma taxa de descarga cadastrada, entre em contato com seu supervisor");
                // A null listener on the neutral button just dismisses the alert.
                builder.setNeutralButton("Ok", null);
                builder.create().show();
            }
        }
    }

    @Override
    public int getItemCount() {
        return mEntregaList.size();
    }

    /**
     * Looks up the row's views once per inflated item, so binding only sets text and the click
     * listener.
     */
    class ViewHolderDescarga extends RecyclerView.ViewHolder {

        private LinearLayout mContainer;
        private TextView mNomeCliente;
        private TextView mEnderecoCliente;
        private ImageView mImageDescarga;

        private ViewHolderDescarga(View itemView) {
            super(itemView);

            mContainer = itemView.findViewById(R.id.container);
            mNomeCliente = itemView.findViewById(R.id.nome_cliente);
            mEnderecoCliente = itemView.findViewById(R.id.endereco_cliente);
            mImageDescarga = itemView.findViewById(R.id.imagem_descarga);
        }
    }
}

/*
 * Lists the deliveries returned by the delivery DAO's
 * obterTodasEntregasRealizadaSemApontamentoTaxaDescarga query, or shows an empty-state container
 * when there are none. onActivityCreated binds the views and starts ObterEntregasTask. The task
 * shows a progress dialog, runs the query on a background thread and clears the
 * RotaPreferenceHelper status flag, then on the main thread dismisses the dialog and passes the
 * list to setupAdapter. When the page is selected again, the list is reloaded only if that flag
 * has been set since the last read.
 */
package br.com.evmevo.entrega.view.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.evmevo.entrega.R;
import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.common.RotaPreferenceHelper;
import br.com.evmevo.entrega.core.database.dao.DaoFactory;
import br.com.evmevo.entrega.model.Entrega;
import br.com.evmevo.entrega.view.adapter.DescargaAdapter;
import br.com.evmevo.entrega.view.dialog.ProgressDialogHelper;

import java.lang.ref.WeakReference;
import java.util.List;

public class DescargaFragment extends Fragment implements IOnPageSelectedListener {

    /**
     * Shown in place of the RecyclerView when the query yields null or an empty list; the two
     * views are always toggled together.
     */
    private LinearLayout mContainerVazio;
    private RecyclerView mRecyclerView;

    public static DescargaFragment newInstance() {
        return new DescargaFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // With a null parent the layout's root layout params are not resolved against the
        // container.
        return inflater.inflate(R.layout.taxa_descarga, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view = getView();

        if (view != null) {

            mRecyclerView = view.findViewById(R.id.descarga_recycler_view);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

            mContainerVazio = view.findViewById(R.id.container_vazio);

            // The RecyclerView and empty container must be bound before this call, because
            // setupAdapter uses both when the task finishes.
            obterEntregasRealizadas();
        }
    }

    /**
     * A null list and an empty list are handled the same way and show the empty container. Nothing
     * happens if the fragment is no longer attached to an activity.
     */
    private void setupAdapter(List<Entrega> entregaList) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            if (entregaList != null
                    && entregaList.size() > 0) {

                ocultarContainerVazio();

                // Each load builds a new adapter rather than refilling the previous one.
                DescargaAdapter adapterDescarga = new DescargaAdapter(getActivity(), this);
                adapterDescarga.setmEntregaList(entregaList);

                mRecyclerView.setAdapter(adapterDescarga);

            } else {
                exibirContainerVazio();
            }
        }
    }

    private void exibirContainerVazio() {
        mRecyclerView.setVisibility(View.GONE);
        mContainerVazio.setVisibility(View.VISIBLE);
    }

    private void ocultarContainerVazio() {
        mRecyclerView.setVisibility(View.VISIBLE);
        mContainerVazio.setVisibility(View.GONE);
    }

    public void obterEntregasRealizadas() {
        DescargaFragment.ObterEntregasTask task = new ObterEntregasTask(this);
        task.execute();
    }

    @Override
    public void onPageSelected() {
        // The flag stays false after a successful load, so switching pages without a status change
        // keeps the current list instead of querying again.
        if (RotaPreferenceHelper.isAtualizouStatusEntrega()) {
            obterEntregasRealizadas();
        }
    }

    /**
     * A static class holding only a weak reference, so a pending task does not keep the fragment
     * from being collected.
     */
    static class ObterEntregasTask extends AsyncTask<Void, Void, List<Entrega>> {

        private WeakReference<DescargaFragment> fragmentInstance;

        public ObterEntregasTask(DescargaFragment instance) {
            this.fragmentInstance = new WeakReference<>(instance);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ProgressDialogHelper
                    .showIndeterminateProgressDialog(fragmentInstance.get().getActivity());
        }

        @Override
        protected List<Entrega> doInBackground(Void... voids) {
            DescargaFragment instance = fragmentInstance.get();
            // Stays null if the query throws; setupAdapter then shows the empty container.
            List<Entrega> entregas = null;

            try {
                entregas = DaoFactory.getInstance(instance.getActivity())
                        .getEntregaDao().obterTodasEntregasRealizadaSemApontamentoTaxaDescarga();

                // Cleared only after the query returns; if the query throws, the flag stays set
                // and the next page selection retries the load.
                RotaPreferenceHelper.salvarAtualizouStatusEntrega(false);
            } catch (Exception e) {
                ExceptionFormaterUtil.toLog(e);
            }

            return entregas;
        }

        @Override
        protected void onPostExecute(List<Entrega> entregaList) {
            super.onPostExecute(entregaList);
            // The dialog is dismissed even when the fragment has already been collected, so it
            // never stays on screen.
            ProgressDialogHelper.dismissIndeterminateProgressDialog();
            DescargaFragment instance = fragmentInstance.get();
            if (instance != null) {
                instance.setupAdapter(entregaList);
            }
        }
    }
}

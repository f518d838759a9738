/*
 * Shows the driver's expenses as a list with a running total, built from unloading-fee sends,
 * tolls and other financial values. Each onResume starts FinanceiroAsync, which opens three
 * controllers' databases, merges their records off the main thread, releases the databases, and
 * then updates the total text and the list on the main thread. The floating button offers menu
 * items tagged with the type constants. Choosing the toll option opens PedagioDialogFragment.
 * Choosing the unloading-fee option first loads pending deliveries with EntregasNaoRealizadas,
 * then opens ListaDescargaDialogFragment or shows a toast. Both dialogs receive an
 * IUpdateViewPedagio callback that reruns FinanceiroAsync when invoked.
 */
package br.com.evmevo.entrega.view.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.evmevo.entrega.R;
import br.com.evmevo.entrega.controller.EnvioTaxaDescargaController;
import br.com.evmevo.entrega.controller.FinanceiroController;
import br.com.evmevo.entrega.controller.PedagioController;
import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.common.RotaPreferenceHelper;
import br.com.evmevo.entrega.core.database.dao.DaoFactory;
import br.com.evmevo.entrega.model.Entrega;
import br.com.evmevo.entrega.model.EnvioTaxaDescarga;
import br.com.evmevo.entrega.model.Financeiro;
import br.com.evmevo.entrega.model.Pedagio;
import br.com.evmevo.entrega.model.domain.TipoFinanceiro;
import br.com.evmevo.entrega.utils.RecyclerViewLineSeparator;
import br.com.evmevo.entrega.utils.widget.CustomTextView;
import br.com.evmevo.entrega.view.adapter.FinanceiroAdapter;
import br.com.evmevo.entrega.view.custom.ActionOptionsMenuItem;
import br.com.evmevo.entrega.view.custom.HFloatingActionButton;
import br.com.evmevo.entrega.view.dialog.ListaDescargaDialogFragment;
import br.com.evmevo.entrega.view.dialog.PedagioDialogFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class FinanceiroFragment extends Fragment {

    /**
     * These values are used as floating-button menu tags. The literals 0 and 2 that
     * converterEmListaFinanceiro stores as Financeiro types match DESCARGA and PEDAGIO. ESTADIA
     * gets no menu item, and its switch case does nothing.
     */
    public static final int DESCARGA = 0;
    public static final int ESTADIA = 1;
    public static final int PEDAGIO = 2;

    private FinanceiroAdapter mAdapter;
    /**
     * Kept as a field so the selected position can be mapped back to its tag; its order is the
     * order in which populateOptionsMenu adds the items.
     */
    private List<ActionOptionsMenuItem> mActionOptionsMenuItem;

    private CustomTextView mValorTotalGasto;
    private CustomTextView mCustomTextViewVazio;
    private RecyclerView mRecyclerView;
    private HFloatingActionButton mFab;

    public static FinanceiroFragment newInstance() {
        return new FinanceiroFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_financeiro, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (view != null) {
            mValorTotalGasto = view.findViewById(R.id.valor_total_gasto);
            mCustomTextViewVazio = view.findViewById(R.id.empty_message);

            setupRecyclerView(view);
            setupFAB(view);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recalculated on every resume, so expenses saved on other screens appear when the user
        // returns.
        calcularTotalDespesas();
    }

    private void setupFAB(View view) {
        mFab = view.findViewById(R.id.fab_financeiro);
        mFab.setActionOptionsItens(populateOptionsMenu());
        mFab.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
                // The position indexes mActionOptionsMenuItem. For example, when the unloading fee
                // is not permitted, the list holds only the toll item, so position 0 resolves to
                // PEDAGIO.
                escolhaMenuFAB((Integer) mActionOptionsMenuItem.get(position).getTag());
            }

            @Override
            public void onNothingSelected(final AdapterView<?> parent) {
            }
        });
    }

    private List<ActionOptionsMenuItem> populateOptionsMenu() {
        // At most two items are added, the optional unloading fee and the toll.
        mActionOptionsMenuItem = new ArrayList<>(2);

        //VERIFICAR SE É POSSIVEL MOSTRAR A OPÇÃO DE TAXA DESCARGA
        if (RotaPreferenceHelper.getPermiteTaxaDescarga())
            mActionOptionsMenuItem.add(criarActionOptionItem(new TipoFinanceiro("Taxa de Descarga", DESCARGA, R.drawable.circ_descarga)));

        // Always added after the optional unloading-fee item, so it sits at index 1 or at index 0.
        mActionOptionsMenuItem.add(criarActionOptionItem(new TipoFinanceiro("Taxa de Pedágio", PEDAGIO, R.drawable.circ_pedagio)));

        return mActionOptionsMenuItem;
    }

    private ActionOptionsMenuItem criarActionOptionItem(final TipoFinanceiro tipoFinanceiro) {
        return new ActionOptionsMenuItem(
                tipoFinanceiro.getTitulo(),
                ContextCompat.getDrawable(getActivity(), tipoFinanceiro.getIcon()),
                R.color.vermelho_parada,
                tipoFinanceiro.getTipo()
        );
    }

    private void setupRecyclerView(View view) {
        mRecyclerView = view.findViewById(R.id.financeiro_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        mRecyclerView.addItemDecoration(new RecyclerViewLineSeparator(view.getContext()));
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A downward scroll (dy > 0) hides the button and an upward scroll shows it. The
                // visibility checks avoid repeating hide or show on every scroll event.
                if (dy > 0 && mFab.getVisibility() == View.VISIBLE)
                    mFab.hide();
                else if (dy < 0 && mFab.getVisibility() != View.VISIBLE)
                    mFab.show();
            }
        });
        // Created empty here; updateRecyclerView fills it after each FinanceiroAsync run.
        mAdapter = new FinanceiroAdapter(getContext());
        mRecyclerView.setAdapter(mAdapter);
    }

    private void updateRecyclerView(List<Financeiro> financeiros) {
        // A null or empty list shows the empty message instead of the list.
        if (financeiros != null && financeiros.size() > 0) {
            exibirRecyclerView();
            mAdapter.setFinanceiroList(financeiros);
            mAdapter.notifyDataSetChanged();
        } else {
            ocultarRecyclerView();
        }
    }

    private void exibirRecyclerView() {
        // Toggles only when the list is hidden, so repeated updates with data do not touch the
        // views again.
        if (mRecyclerView.getVisibility() == View.GONE) {
            mRecyclerView.setVisibility(View.VISIBLE);
            mCustomTextViewVazio.setVisibility(View.GONE);
        }
    }

    private void ocultarRecyclerView() {
        if (mRecyclerView.getVisibility() == View.VISIBLE) {
            mRecyclerView.setVisibility(View.GONE);
            mCustomTextViewVazio.setVisibility(View.VISIBLE);
        }
    }

    private void calcularTotalDespesas() {
        FinanceiroAsync financeiroAsync = new FinanceiroAsync(getActivity(), this);
        financeiroAsync.execute();
    }

    private void atualizarValoresFinanceirosUI(List<Financeiro> financeiros) {
        atualizarGastoTotal(financeiros);
    }

    private void atualizarGastoTotal(List<Financeiro> financeiros) {
        // Null counts as no expenses, giving 0. For example, values 12.5 and 7.5 give 20.0,
        // formatted through the valor_total_gasto_double string.
        double total = 0;
        if (financeiros != null) {

            for (Financeiro financeiro : financeiros) {
                total += financeiro.getValor();
            }
        }

        mValorTotalGasto.setText(String.format(getString(R.string.valor_total_gasto_double), total));
    }

    private void escolhaMenuFAB(int tipoOpcao) {

        // ESTADIA and any unknown tag fall through without action.
        switch (tipoOpcao) {

            case DESCARGA:
                acessarTaxaDescarga();
                break;

            case ESTADIA:
                break;

            case PEDAGIO:
                acessarPedagio();
                break;
        }
    }

    private void acessarPedagio() {
        final FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        final PedagioDialogFragment dialogFragment = PedagioDialogFragment.newInstance();
        // Not cancelable, so back presses and outside touches do not dismiss the dialog.
        dialogFragment.setCancelable(false);
        // Reloads all financial data so that both the total and the list include the toll once the
        // dialog calls back.
        dialogFragment.setListener(new IUpdateViewPedagio() {
            @Override
            public void updateViewAfterPedagio() {
                FinanceiroAsync financeiroAsync = new FinanceiroAsync(getActivity(), FinanceiroFragment.this);
                financeiroAsync.execute();
            }
        });
        dialogFragment.show(fragmentManager, PedagioDialogFragment.TAG);
    }

    private void acessarTaxaDescarga() {
        // The pending deliveries are loaded first, because exibirListaTaxasDescarga decides
        // between the dialog and a toast based on the result.
        EntregasNaoRealizadas entregasNaoRealizadas = new EntregasNaoRealizadas(getActivity(), this);
        entregasNaoRealizadas.execute();
    }

    private void exibirListaTaxasDescarga(List<Entrega> entregas) {
        // A null or empty result means nothing is left to report, so only the toast is shown.
        if (entregas != null && entregas.size() > 0) {
            final FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            final ListaDescargaDialogFragment dialogFragment = ListaDescargaDialogFragment.newInstance();
            dialogFragment.setCancelable(false);
            dialogFragment.setEntregaList(entregas);
            dialogFragment.setListener(new IUpdateViewPedagio() {
                @Override
                public void updateViewAfterPedagio() {
                    FinanceiroAsync financeiroAsync = new FinanceiroAsync(getActivity(), FinanceiroFragment.this);
                    financeiroAsync.execute();
                }
            });
            dialogFragment.show(fragmentManager, ListaDescargaDialogFragment.TAG);
        } else {
            Toast.makeText(getActivity(), "Todas as Taxas de Descasrga foram enviadas", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Static, with weak references to the activity and fragment, so a running task does not hold
     * either one.
     */
    static class FinanceiroAsync extends AsyncTask<Void, Void, List<Financeiro>> {

        private WeakReference<Activity> activityWeakReference;
        private WeakReference<Fragment> fragmentWeakReference;

        FinanceiroAsync(Activity activity, Fragment fragment) {
            this.activityWeakReference = new WeakReference<>(activity);
            this.fragmentWeakReference = new WeakReference<>(fragment);
        }

        @Override
        protected List<Financeiro> doInBackground(Void... voids) {

            // If the activity has been collected, the NullPointerException on the next lines is
            // caught below and the task returns null.
            Activity activity = activityWeakReference.get();
            EnvioTaxaDescargaController controller = null;
            PedagioController pedagioController = null;
            FinanceiroController financeiroController = null;

            try {
                controller = new EnvioTaxaDescargaController(activity.getApplicationContext(), null);
                pedagioController = new PedagioController(activity.getApplicationContext(), null);
                financeiroController = new FinanceiroController(activity.getApplicationContext(), null);

                // All three databases are opened before any query. Each is released in its own try
                // block in finally, so a failure releasing one does not skip the others.
                controller.openDatabase();
                pedagioController.openDatabase();
                financeiroController.openDatabase();

                List<EnvioTaxaDescarga> envioTaxaDescargas = controller.buscarTodosEnviosTaxaDescarga();
                List<Pedagio> pedagioList = pedagioController.buscatTodosPedagios();
                List<Financeiro> financeiros = converterEmListaFinanceiro(envioTaxaDescargas, pedagioList, financeiroController.buscarTodosValoresFinanceiros());

                return financeiros;

            } catch (Exception e) {
                ExceptionFormaterUtil.toLog(e);
            } finally {
                if (controller != null) {
                    try {
                        controller.releaseDatabase();
                    } catch (Exception e) {
                        ExceptionFormaterUtil.toLog(e);
                    }
                }

                if (pedagioController != null) {
                    try {
                        pedagioController.releaseDatabase();
                    } catch (Exception e) {
                        ExceptionFormaterUtil.toLog(e);
                    }
                }

                if (financeiroController != null) {
                    try {
                        financeiroController.releaseDatabase();
                    } catch (Exception e) {
                        ExceptionFormaterUtil.toLog(e);
                    }
                }
            }

            // Reached only after an exception; null leads the UI to show a total of 0 and the
            // empty message.
            return null;
        }

        @Override
        protected void onPostExecute(List<Financeiro> financeiros) {
            super.onPostExecute(financeiros);
            FinanceiroFragment financeiroFragment = (FinanceiroFragment) fragmentWeakReference.get();
            // Skips the update once the fragment is collected or detached, because getString and
            // the views need an attached fragment.
            if (financeiroFragment == null || !financeiroFragment.isAdded()) return;
            financeiroFragment.atualizarValoresFinanceirosUI(financeiros);
            financeiroFragment.updateRecyclerView(financeiros);
        }

        /**
         * Entries are appended in a fixed order with no sorting: unloading fees, then tolls, then
         * the other values. For example, 2 fees, 1 toll and 3 others give 6 entries in that order.
         * A null source list contributes nothing.
         */
        private List<Financeiro> converterEmListaFinanceiro(
                List<EnvioTaxaDescarga> envioTaxaDescargaList,
                List<Pedagio> pedagiosList,
                List<Financeiro> financeiros
        ) {

            List<Financeiro> newFinanceiros = new ArrayList<>();

            //ADICIONA TAXAS DE DESCARGA
            if (envioTaxaDescargaList != null) {
                for (EnvioTaxaDescarga envioTaxaDescarga : envioTaxaDescargaList) {
                    Financeiro financeiro = new Financeiro();
                    financeiro.setData(envioTaxaDescarga.getData());
                    financeiro.setDescricao(envioTaxaDescarga.getNomeCliente());
                    // 0 matches DESCARGA, so the adapter can treat the entry as an unloading fee.
                    financeiro.setTipo(0);
                    financeiro.setValor(envioTaxaDescarga.getValorTotal());
                    newFinanceiros.add(financeiro);
                }
            }

            //ADICIONA PEDAGIOS
            if (pedagiosList != null) {
                for (Pedagio pedagio : pedagiosList) {
                    Financeiro financeiro = new Financeiro();
                    financeiro.setData(pedagio.getDataCadastro());
                    // Tolls carry no address of their own, so they get this fixed description.
                    financeiro.setDescricao("Endereço à confirmar");
                    // 2 matches PEDAGIO.
                    financeiro.setTipo(2);
                    financeiro.setValor(pedagio.getTotal());
                    newFinanceiros.add(financeiro);
                }
            }

            // ADICIONA OUTRAS DESPESAS
            if (financeiros != null && financeiros.size() > 0) {
                newFinanceiros.addAll(financeiros);
            }

            return newFinanceiros;
        }

    }

    static class EntregasNaoRealizadas extends AsyncTask<Void, Void, List<Entrega>> {

        private WeakReference<Activity> activityWeakReference;
        private WeakReference<Fragment> fragmentWeakReference;

        EntregasNaoRealizadas(Activity activity, Fragment fragment) {
            this.activityWeakReference = new WeakReference<>(activity);
            this.fragmentWeakReference = new WeakReference<>(fragment);
        }

        @Override
        protected List<Entrega> doInBackground(Void... voids) {
            // The query runs on the background thread; only the result reaches the main thread, in
            // onPostExecute.
            return DaoFactory.getInstance(activityWeakReference.get().getApplicationContext())
                    .getEntregaDao().obterTodasEntregasConTaxaDescagaNaoApontada();
        }

        @Override
        protected void onPostExecute(List<Entrega> entregas) {
            super.onPostExecute(entregas);
            FinanceiroFragment financeiroFragment = (FinanceiroFragment) fragmentWeakReference.get();
            // The same guard as FinanceiroAsync, since opening the dialog needs the fragment's
            // activity.
            if (financeiroFragment == null || !financeiroFragment.isAdded()) return;
            financeiroFragment.exibirListaTaxasDescarga(entregas);
        }
    }

    /**
     * Implemented by both the toll dialog listener and the unloading-fee dialog listener; each
     * implementation reruns FinanceiroAsync to refresh the screen.
     */
    public interface IUpdateViewPedagio {
        void updateViewAfterPedagio();
    }
}

/*
 * Drives a screen that lists the route's clients that have recorded trades, shows one client's
 * trade items in a dialog, and collects a new trade through a form dialog. Every database read or
 * write runs in a static AsyncTask that holds the fragment through a WeakReference. These tasks
 * write their results into the fragment's fields from the background thread and touch views only
 * in onPostExecute. Creating the view fills the pending-client list and, separately, loads the
 * client, SKU and reason lookup data that the form and the per-client dialog read. Choosing a
 * client in the form reloads that client's SKU suggestions. Saving stores the trade, builds the
 * server command envelope and adds the client to the list.
 */
package br.com.evmevo.entrega.view.new_rota_fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.evmevo.entrega.R;
import br.com.evmevo.entrega.controller.EntregaController;
import br.com.evmevo.entrega.controller.MotivoTrocaController;
import br.com.evmevo.entrega.controller.SKUTrocaController;
import br.com.evmevo.entrega.controller.TrocaController;
import br.com.evmevo.entrega.core.common.AuthHelper;
import br.com.evmevo.entrega.core.common.DateUtil;
import br.com.evmevo.entrega.core.common.RotaPreferenceHelper;
import br.com.evmevo.entrega.core.communication.CommandBase;
import br.com.evmevo.entrega.core.communication.Postador;
import br.com.evmevo.entrega.core.communication.WebServiceConfig;
import br.com.evmevo.entrega.core.database.dao.DaoFactory;
import br.com.evmevo.entrega.model.Entrega;
import br.com.evmevo.entrega.model.ItemTrocaReposicao;
import br.com.evmevo.entrega.model.MotivoTroca;
import br.com.evmevo.entrega.model.ParteMensagem;
import br.com.evmevo.entrega.model.SKUTroca;
import br.com.evmevo.entrega.model.SpinnerItem;
import br.com.evmevo.entrega.model.Troca;
import br.com.evmevo.entrega.utils.InputFormattingTextWatcher;
import br.com.evmevo.entrega.view.adapter.GenericSpinnerAdapter;
import br.com.evmevo.entrega.view.adapter.TrocaClienteAdapter;
import br.com.evmevo.entrega.view.adapter.TrocaPendentesAdapter;
import br.com.evmevo.entrega.view.fragment.IOnPageSelectedListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import static br.com.evmevo.entrega.core.common.ExceptionFormaterUtil.toLog;
import static br.com.evmevo.entrega.view.dialog.ProgressDialogHelper.dismissIndeterminateProgressDialog;
import static br.com.evmevo.entrega.view.dialog.ProgressDialogHelper.showIndeterminateProgressDialog;

/**
 * Implements IOnPageSelectedListener so a pager can trigger a refresh, and
 * INewRotaFragmentController by returning itself and its host activity.
 */
public class TrocaFragment extends Fragment implements IOnPageSelectedListener, INewRotaFragmentController {

    /**
     * Placeholder label, with code 0, offered as the only SKU suggestion until a client has been
     * chosen and its SKUs loaded.
     */
    private static final String CHOOSE_A_CLIENT   = "SELECIONE O CLIENTE";
    /**
     * Label of the code-0 first entry in the client, reason, per-client SKU and unit lists;
     * validTrade compares the chosen unit against it to detect that no unit was picked.
     */
    private static final String SELECTION_DEFAULT = "SELECIONAR";

    /**
     * Backing list of the pending-clients RecyclerView; the same list object is handed to
     * TrocaClienteAdapter, so items added here appear after notifyDataSetChanged.
     */
    private List<Entrega> mDeliveryList;

    private TrocaClienteAdapter    pendingTradesListAdapter;
    /**
     * Kept so openPendingTradesDialog can ignore taps while a per-client dialog is still on
     * screen.
     */
    private AlertDialog            clientPendingTradesDialog;
    /**
     * Items of every trade of the last client opened, flattened across trades and labelled with
     * SKU and reason descriptions.
     */
    private List<ItemTrocaReposicao> mClientTradeList;

    /**
     * Reason choices for the form, led by a code-0 placeholder.
     */
    private List<SpinnerItem> mReasonTradeList;
    /**
     * Client choices built from all deliveries, led by a code-0 placeholder.
     */
    private List<SpinnerItem> mClientList;
    /**
     * SKU suggestions for the client chosen in the form; it is replaced on every client change and
     * is used to check that the typed SKU text exists.
     */
    private List<SpinnerItem> mSkuListOfCurrentClient = new ArrayList<>();

    /**
     * Description lookup for all SKUs by code, used to label pending trade items.
     */
    private HashMap<Long, SpinnerItem> mHashSku;
    /**
     * Client codes already present in mDeliveryList, so that each client is added only once.
     */
    private HashMap<Long, Entrega>     mHashDelivery;
    /**
     * Reason lookup by code, filled alongside mReasonTradeList with the same SpinnerItem objects.
     */
    private HashMap<Long, SpinnerItem> mHashReason;

    /**
     * SKU code and description last resolved in the form, either from a clicked suggestion or from
     * typed text that matches a suggestion; as fields they keep their values between dialogs.
     */
    private int codeSku;
    private String    descriptionSku;
    /**
     * Set each time the form opens; FetchSkuByClientAsyncTask rebinds its suggestions after a
     * client change.
     */
    private AutoCompleteTextView autoCompleteSku;

    /**
     * Creates only the list and map that must exist before the view is built, because the adapter
     * is given mDeliveryList at view creation.
     */
    public TrocaFragment() {
        mDeliveryList = new ArrayList<>();
        mHashDelivery = new HashMap<>();
    }

    public static TrocaFragment newInstance() {
        return new TrocaFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_troca, null);
    }

    /**
     * Without an activity nothing is wired or loaded. Otherwise the list adapter is installed
     * before fetchData, so the first load's notifyDataSetChanged has an adapter to reach.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getActivity() == null) {
            return;
        }

        view.findViewById(R.id.fab).setOnClickListener(v -> openFormNewTrade());

        initializingPendingTradesList(view);

        fetchData();
    }

    /**
     * Starts two loads: the pending clients, then the form and lookup data. AsyncTask.execute runs
     * tasks one at a time in submission order, so the lookup maps are filled before any later
     * task, such as the per-client dialog load, reads them.
     */
    private void fetchData() {
        new FetchPendingTradesAsyncTask(this).execute();
        new FetchDataNewTradeAsyncTask(this).execute();
    }

    private void initializingPendingTradesList(View view) {
        // Tapping a row passes that client's business code to openPendingTradesDialog.
        pendingTradesListAdapter = new TrocaClienteAdapter(mDeliveryList, codeClientBusiness -> openPendingTradesDialog(codeClientBusiness));

        RecyclerView listDeliveryRecycler = view.findViewById(R.id.recycler_view);
        listDeliveryRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        listDeliveryRecycler.setItemAnimator(new DefaultItemAnimator());
        listDeliveryRecycler.addItemDecoration(new DividerItemDecoration(requireActivity(), DividerItemDecoration.VERTICAL));
        listDeliveryRecycler.setAdapter(pendingTradesListAdapter);
    }

    /**
     * A tap while the dialog is visible is ignored; otherwise the client's trade items are loaded
     * and, if any exist, shown in a new dialog.
     */
    void openPendingTradesDialog(long codeClientBusiness) {
        if (clientPendingTradesDialog != null && clientPendingTradesDialog.isShowing()) {
            return;
        }

        new FetchPendingTradesByClientAsyncTask(this).execute(codeClientBusiness);
    }

    /**
     * Reloads the pending clients only when the flag in RotaPreferenceHelper is set, then clears
     * it, so later page switches do not reload until it is set again.
     */
    @Override
    public void onPageSelected() {
        if (RotaPreferenceHelper.isAtualizarTroca()) {
            new FetchPendingTradesAsyncTask(this).execute();
            RotaPreferenceHelper.setAtualizarTroca(false);
        }
    }

    /**
     * Finds which delivery clients have at least one stored trade. The background step only reads
     * the database into foundDeliveries; the fragment's list is changed later in onPostExecute, on
     * the UI thread.
     */
    static class FetchPendingTradesAsyncTask extends AsyncTask<Void, Void, Void> {

        private final WeakReference<TrocaFragment> trocaFragmentWeakReference;
        private final WeakReference<Context>       context;

        private EntregaController deliveryController;
        private TrocaController   tradeController;

        private final List<Entrega> foundDeliveries = new ArrayList<>();

        /**
         * The activity is captured at construction, while the caller still holds the fragment; the
         * later weak lookups only decide whether to go on.
         */
        FetchPendingTradesAsyncTask(TrocaFragment trocaFragmentParam) {
            trocaFragmentWeakReference = new WeakReference<>(trocaFragmentParam);
            context = new WeakReference<>(trocaFragmentWeakReference.get().getActivity());
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            final TrocaFragment trocaFragment = trocaFragmentWeakReference.get();

            if (trocaFragment == null) {
                return;
            }

            showIndeterminateProgressDialog(trocaFragment.getActivity(), "", trocaFragment.getString(R.string.carregando_trocas));
        }

        @Override
        protected Void doInBackground(Void... strings) {
            final TrocaFragment trocaFragment = trocaFragmentWeakReference.get();
            if (trocaFragment == null) {
                return null;
            }

            fetchTrade();
            return null;
        }

        /**
         * Matches every trade to a delivery through the client business code. Trades whose client
         * has no delivery are skipped, and a client with several trades is added once per trade;
         * addPendingDelivery drops the repeats. Example: trades for clients 10, 10 and 99 with
         * deliveries only for 10 give foundDeliveries [10, 10], and the list gains client 10 once.
         */
        private void fetchTrade() {
            try {

                tradeController = new TrocaController(context.get(), null);
                tradeController.openDatabase();

                final HashMap<Long, Entrega> deliveryList = fetchDeliveryList();
                // No deliveries, or a failed delivery read, means no trade can match, so the trade
                // query is skipped; the finally block still releases the trade controller.
                if (deliveryList.size() == 0) {
                    return;
                }

                List<Troca> tradeList = tradeController.buscarTodasTrocas();
                Entrega deliveryAux;
                for (Troca trade : tradeList) {

                    // The trade's client code is unboxed to long to match the map's keys.
                    deliveryAux = deliveryList.get(trade.getCodigoClienteNegocio().longValue());
                    if (deliveryAux == null) continue;

                    // Clients are collected here and added to mDeliveryList on the UI thread.
                    foundDeliveries.add(deliveryAux);
                }

            } catch (Exception ex) {
                // Errors are only logged; whatever was collected before the failure is still
                // shown.
                toLog(ex);

            } finally {
                // Release runs on every path, including the early return, and its own failure is
                // logged rather than thrown.
                try {
                    if (tradeController != null) {
                        tradeController.releaseDatabase();
                    }
                } catch (Exception ex) {
                    toLog(ex);
                }
            }
        }

        /**
         * Indexes all deliveries by client business code; when one client has several deliveries,
         * the last one read wins. Any error returns an empty map, which fetchTrade treats as
         * nothing to match.
         */
        private HashMap<Long, Entrega> fetchDeliveryList() {

            HashMap<Long, Entrega> deliveryList = new HashMap<>();

            try {
                deliveryController = new EntregaController(context.get(), null);
                deliveryController.openDatabase();

                List<Entrega> deliveryListAux = deliveryController.buscarTodasEntregas();
                for (Entrega delivery : deliveryListAux) {
                    deliveryList.put(delivery.getCodigoClienteNegocio(), delivery);
                }

            } catch (Exception ex) {
                toLog(ex);
                return new HashMap<>();

            } finally {
                try {
                    if (deliveryController != null) {
                        deliveryController.releaseDatabase();
                    }
                } catch (Exception ex) {
                    toLog(ex);
                }
            }

            return deliveryList;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            final TrocaFragment trocaFragment = trocaFragmentWeakReference.get();
            if (trocaFragment == null) {
                return;
            }

            // The clients found in the background are added to the list here on the UI thread,
            // and the adapter is told about it.
            for (Entrega deliveryAux : foundDeliveries) {
                trocaFragment.addPendingDelivery(deliveryAux);
            }
            trocaFragment.pendingTradesListAdapter.notifyDataSetChanged();

            dismissIndeterminateProgressDialog();
        }
    }

    /**
     * Loads the trade items of one client, labels them from the lookup maps, and either opens a
     * dialog with them or shows a toast when there are none. The client code arrives as the first
     * execute argument.
     */
    static class FetchPendingTradesByClientAsyncTask extends AsyncTask<Long, Void, Void> {

        private final WeakReference<Context>       context;
        private final WeakReference<TrocaFragment> trocaFragmentWeakReference;

        private TrocaController tradeController;

        FetchPendingTradesByClientAsyncTask(TrocaFragment frag) {
            trocaFragmentWeakReference = new WeakReference<>(frag);
            context = new WeakReference<>(trocaFragmentWeakReference.get().getActivity());
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            final TrocaFragment trocaFragment = trocaFragmentWeakReference.get();

            if (trocaFragment == null) {
                return;
            }

            showIndeterminateProgressDialog(trocaFragment.getActivity(), "", trocaFragment.getString(R.string.carregando_trocas));

            // Clears the previous client's items on the UI thread before the background step
            // replaces the list, so a load that fails before the new list is set leaves it empty
            // and onPostExecute reports no pending trades.
            if (trocaFragment.mClientTradeList != null) {
                trocaFragment.mClientTradeList.clear();
            }
        }

        @Override
        protected Void doInBackground(Long... idBusinessCode) {
            final TrocaFragment trocaFragment = trocaFragmentWeakReference.get();
            if (trocaFragment == null) {
                return null;
            }

            fetchTradeList(idBusinessCode[0]);
            return null;
        }

        /**
         * Replaces mClientTradeList with a new list holding the items of every trade of the
         * client, in trade order, then sets each item's SKU and reason text. Example: two trades
         * with 2 and 1 items yield 3 items.
         */
        private void fetchTradeList(long codeClient) {

            try {
                tradeController = new TrocaController(context.get(), null);
                tradeController.openDatabase();

                List<Troca> tradeList = tradeController.buscarTrocasPorCliente(codeClient);
                trocaFragmentWeakReference.get().mClientTradeList = new ArrayList<>();
                for (Troca trade : tradeList) {
                    trocaFragmentWeakReference.get().mClientTradeList.addAll(trade.getItensTrocaReposicao());
                }

                SpinnerItem auxSpinnerItem;
                for (ItemTrocaReposicao itemTrade : trocaFragmentWeakReference.get().mClientTradeList) {
                    // The lookup maps are filled by FetchDataNewTradeAsyncTask; codes are unboxed
                    // to long to match their keys. A code with no entry, or an entry without a
                    // description, gives an empty string.
                    auxSpinnerItem = trocaFragmentWeakReference.get().mHashSku.get(itemTrade.getCodigoProdutoNegocio().longValue());
                    itemTrade.setSku((auxSpinnerItem != null && auxSpinnerItem.getDescricao() != null) ? auxSpinnerItem.getDescricao() : "");

                    auxSpinnerItem = trocaFragmentWeakReference.get().mHashReason.get(itemTrade.getCodigoJustificativaNegocio().longValue());
                    itemTrade.setMotivo((auxSpinnerItem != null && auxSpinnerItem.getDescricao() != null) ? auxSpinnerItem.getDescricao() : "");
                }

            } catch (Exception ex) {
                toLog(ex);

            } finally {
                try {
                    if (tradeController != null) {
                        tradeController.releaseDatabase();
                    }

                } catch (Exception ex) {
                    toLog(ex);
                }
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            TrocaFragment trocaFragment = trocaFragmentWeakReference.get();

            if (trocaFragment == null) {
                return;
            }

            dismissIndeterminateProgressDialog();

            // Null covers a fragment whose list was never created; both null and empty lead to the
            // toast.
            if (trocaFragment.mClientTradeList == null || trocaFragment.mClientTradeList.isEmpty()) {
                Toast.makeText(trocaFragment.getActivity(), trocaFragment.getString(R.string.nao_possui_trocas_pendentes), Toast.LENGTH_LONG).show();

            } else {
                openPendingTrades();
            }
        }

        /**
         * Builds a dialog that cannot be cancelled, around the item list. Only the close button
         * dismisses it, because an AlertDialog button with a null listener still closes the
         * dialog. The dialog is stored on the fragment so openPendingTradesDialog can tell that it
         * is showing.
         */
        private void openPendingTrades() {
            TrocaFragment trocaFragment = trocaFragmentWeakReference.get();

            FragmentActivity activity = trocaFragment.getActivity();

            if (activity == null) {
                return;
            }

            final AlertDialog.Builder dialogTrocaPendentesBuilder = new AlertDialog.Builder(activity);
            final View               view                         = activity.getLayoutInflater().inflate(R.layout.dialog_lista_troca, null);

            RecyclerView listPendingTradesRecycler = view.findViewById(R.id.recycler_view);
            listPendingTradesRecycler.setLayoutManager(new LinearLayoutManager(activity));
            listPendingTradesRecycler.setItemAnimator(new DefaultItemAnimator());
            listPendingTradesRecycler.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
            listPendingTradesRecycler.setAdapter(new TrocaPendentesAdapter(trocaFragment.mClientTradeList));

            TextView title = view.findViewById(R.id.tvt_title);
            // Appends the item count to the layout's title text; a title T with 3 items reads "T
            // (3)".
            title.setText(String.format("%s (%s)", title.getText(), Objects.requireNonNull(listPendingTradesRecycler.getAdapter()).getItemCount()));

            trocaFragment.clientPendingTradesDialog = dialogTrocaPendentesBuilder.setCancelable(false).setView(view).setPositiveButton(R.string.fechar, null).create();
            trocaFragment.clientPendingTradesDialog.show();
        }
    }

    /**
     * Loads the data that the new-trade form and the per-client dialog depend on: the client list,
     * the full SKU map, the reason list and map, and the initial SKU suggestion. All of it is
     * written to fragment fields from the background thread; onPostExecute only closes the
     * progress dialog.
     */
    static class FetchDataNewTradeAsyncTask extends AsyncTask<Void, Void, Void> {

        private final WeakReference<Context>       context;
        private final WeakReference<TrocaFragment> trocaFragmentWeakReference;

        private MotivoTrocaController reasonTradeController;
        private SKUTrocaController    skuTradeController;
        private EntregaController     deliveryController;

        FetchDataNewTradeAsyncTask(TrocaFragment frag) {
            trocaFragmentWeakReference = new WeakReference<>(frag);
            context = new WeakReference<>(trocaFragmentWeakReference.get().getActivity());
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            final TrocaFragment trocaFragment = trocaFragmentWeakReference.get();

            if (trocaFragment == null) {
                return;
            }

            showIndeterminateProgressDialog(trocaFragment.getActivity(), "", trocaFragment.getString(R.string.carregando_formulario));
        }

        @Override
        protected Void doInBackground(Void... strings) {
            final TrocaFragment trocaFragment = trocaFragmentWeakReference.get();
            if (trocaFragment == null) {
                return null;
            }

            // Each fetch has its own try block and releases its own controller, so a failure in
            // one still lets the others run.
            fetchClientList();

            fetchCompleteSkuList();

            fetchReasonTradeList();

            populateInitialDataSkuField();
            return null;
        }

        /**
         * Until a client is chosen, the SKU field offers only the CHOOSE_A_CLIENT entry with code
         * 0.
         */
        private void populateInitialDataSkuField() {
            trocaFragmentWeakReference.get().mSkuListOfCurrentClient = new ArrayList<>();
            trocaFragmentWeakReference.get().mSkuListOfCurrentClient.add(new SpinnerItem(0L, CHOOSE_A_CLIENT));
        }

        /**
         * Builds the client choices as the SELECTION_DEFAULT entry at position 0 followed by one
         * entry per delivery, in query order, without removing repeats. Positions in this list
         * line up with the client spinner, which the form relies on when it reads mClientList by
         * the selected index.
         */
        private void fetchClientList() {

            try {
                deliveryController = new EntregaController(context.get(), null);
                deliveryController.openDatabase();

                List<Entrega> deliveryListAux = deliveryController.buscarTodasEntregas();
                // If opening the database or running the query throws, mClientList is left as it
                // was, which is null on the first load.
                trocaFragmentWeakReference.get().mClientList = new ArrayList<>();
                trocaFragmentWeakReference.get().mClientList.add(new SpinnerItem(0L, SELECTION_DEFAULT));
                for (Entrega delivery : deliveryListAux) {
                    trocaFragmentWeakReference.get().mClientList.add(new SpinnerItem(delivery.getCodigoClienteNegocio(), delivery.getNomeCliente()));
                }

            } catch (Exception ex) {
                toLog(ex);

            } finally {
                try {
                    if (deliveryController != null) {
                        deliveryController.releaseDatabase();
                    }
                } catch (Exception ex) {
                    toLog(ex);
                }
            }
        }

        /**
         * Maps each SKU code to a SpinnerItem holding its description, for labelling trade items;
         * a repeated code keeps the last entry.
         */
        private void fetchCompleteSkuList() {

            try {
                skuTradeController = new SKUTrocaController(context.get(), null);
                skuTradeController.openDatabase();

                List<SKUTroca> skuList = skuTradeController.buscarTodosSkusPorOrdemAlfabetica();
                trocaFragmentWeakReference.get().mHashSku = new HashMap<>();
                for (SKUTroca sku : skuList) {
                    SpinnerItem spinnerItem = new SpinnerItem(sku.getCodigo(), sku.getDescricao());
                    trocaFragmentWeakReference.get().mHashSku.put(sku.getCodigo(), spinnerItem);
                }

            } catch (Exception ex) {
                toLog(ex);

            } finally {
                try {
                    if (skuTradeController != null) {
                        skuTradeController.releaseDatabase();
                    }

                } catch (Exception ex) {
                    toLog(ex);
                }
            }
        }

        /**
         * Builds the reason choices with the SELECTION_DEFAULT entry first and indexes the same
         * SpinnerItem objects by code in mHashReason. The placeholder is not put in the map, so
         * code 0 never resolves to a description.
         */
        private void fetchReasonTradeList() {

            try {
                reasonTradeController = new MotivoTrocaController(context.get(), null);
                reasonTradeController.openDatabase();

                List<MotivoTroca> reasonTradeList = reasonTradeController.buscarTodosMotivos();
                trocaFragmentWeakReference.get().mReasonTradeList = new ArrayList<>();
                trocaFragmentWeakReference.get().mReasonTradeList.add(new SpinnerItem(0L, SELECTION_DEFAULT));
                trocaFragmentWeakReference.get().mHashReason = new HashMap<>();

                SpinnerItem spinnerItem;
                for (MotivoTroca reason : reasonTradeList) {
                    spinnerItem = new SpinnerItem(reason.getCodigo(), reason.getDescricao());
                    trocaFragmentWeakReference.get().mReasonTradeList.add(spinnerItem);
                    trocaFragmentWeakReference.get().mHashReason.put(spinnerItem.getCodigo(), spinnerItem);
                }

            } catch (Exception ex) {
                toLog(ex);

            } finally {
                try {
                    if (reasonTradeController != null) {
                        reasonTradeController.releaseDatabase();
                    }

                } catch (Exception ex) {
                    toLog(ex);
                }
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            TrocaFragment trocaFragment = trocaFragmentWeakReference.get();

            if (trocaFragment == null) {
                return;
            }

            dismissIndeterminateProgressDialog();
        }
    }

    /**
     * Builds a new form dialog each time, binding the client, SKU, reason and unit inputs to the
     * data loaded by FetchDataNewTradeAsyncTask. It cannot be cancelled and closes only through
     * the cancel button or a save that passes both checks.
     */
    private void openFormNewTrade() {

        if (getActivity() == null) {
            return;
        }

        final AlertDialog.Builder dialogTrocaBuilder = new AlertDialog.Builder(requireActivity());
        final View               view                = getActivity().getLayoutInflater().inflate(R.layout.dialog_troca, null);
        final AlertDialog        dialogTroca         = dialogTrocaBuilder.setCancelable(false).setView(view).create();

        final Spinner spinnerClient = view.findViewById(R.id.sp_cliente);
        // The spinner's positions match mClientList, so the listener can index the list with the
        // selected position.
        setAdapter(spinnerClient, mClientList);
        spinnerClient.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                autoCompleteSku.setText("");
                new FetchSkuByClientAsyncTask(TrocaFragment.this, (mClientList.get(i)).getCodigo()).execute();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // nothing
            }
        });

        autoCompleteSku = view.findViewById(R.id.sp_sku);
        // Bound to the list that is current when the form opens: the CHOOSE_A_CLIENT entry before
        // any client is picked, or the last client's SKUs if the form was used before.
        setAdapter(autoCompleteSku, mSkuListOfCurrentClient);

        final Spinner spinnerReason = view.findViewById(R.id.sp_motivo);
        setAdapter(spinnerReason, mReasonTradeList);

        final EditText editTextQtd = view.findViewById(R.id.et_quantidade);
        editTextQtd.addTextChangedListener(new InputFormattingTextWatcher("####", true, editTextQtd));

        final Spinner spinnerUnit = view.findViewById(R.id.sp_unidade);
        // Unit choices get codes 1 to 4 after the code-0 SELECTION_DEFAULT entry; see the String[]
        // overload of setAdapter.
        setAdapter(spinnerUnit, new String[] { "un", "CX", "DZ", "L" });

        autoCompleteSku.setOnItemClickListener((parent, v, position, id) -> {
            // codeSku and descriptionSku change here when a suggestion is clicked. Typed text is
            // also resolved against the current client's list when saving.
            codeSku = ((SpinnerItem) parent.getItemAtPosition(position)).getCodigo().intValue();
            descriptionSku = ((SpinnerItem) parent.getItemAtPosition(position)).getDescricao();
        });

        Button buttonSave = view.findViewById(R.id.bt_salvar);
        buttonSave.setOnClickListener(v -> {

            // Client and reason codes come from the adapter's item id for the selected row, cast
            // to int.
            int    codeClient        = (int) spinnerClient.getSelectedItemId();
            Integer codeReason       = (int) spinnerReason.getSelectedItemId();
            String  descriptionReason = ((SpinnerItem) spinnerReason.getSelectedItem()).getDescricao();
            // An empty quantity counts as zero so the required-field validation handles it
            String  quantityText     = String.valueOf(editTextQtd.getText());
            Integer quantity         = quantityText.isEmpty() ? 0 : Integer.parseInt(quantityText);
            // The unit stored is the label text, such as "CX", not its position; the placeholder's
            // label is what validTrade rejects.
            String  unitMeasure      = ((SpinnerItem) spinnerUnit.getSelectedItem()).getDescricao();

            // This Entrega only carries the client code and name to SaveTradeAsyncTask, which uses
            // the code to find the stored delivery.
            Entrega delivery  = new Entrega();
            delivery.setCodigoClienteNegocio(codeClient);
            delivery.setNomeCliente(((SpinnerItem) spinnerClient.getSelectedItem()).getDescricao());

            Troca trade = new Troca();
            trade.setCodigoTrocaReposicaoNegocio(0);
            trade.setCodigoRota(RotaPreferenceHelper.getRotaId());
            trade.setCodigoClienteNegocio(codeClient);
            trade.setDataSolicitacao(DateUtil.toAmericanISOString(Calendar.getInstance().getTime()));
            trade.setCodigoUnidadeNegocio(AuthHelper.getCodigoUnidadePreference(getActivity()));

            // Resolves the typed SKU text by comparing it with each suggestion's toString; when
            // several match, the last one wins. With no match, codeSku and descriptionSku keep
            // whatever values they had before.
            for (SpinnerItem item : mSkuListOfCurrentClient) {
                if (item.toString().equals(autoCompleteSku.getText().toString())) {
                    codeSku = item.getCodigo().intValue();
                    descriptionSku = item.getDescricao();
                }
            }

            ItemTrocaReposicao itemTrade = new ItemTrocaReposicao(codeSku, codeReason, quantity, unitMeasure);
            itemTrade.setTroca(trade);
            itemTrade.setSku(descriptionSku);
            itemTrade.setMotivo(descriptionReason);

            List<ItemTrocaReposicao> itensTradeList = new ArrayList<>();
            itensTradeList.add(itemTrade);

            trade.setItensTrocaReposicao(itensTradeList);

            // Validation runs after the trade is built because validTrade reads the client code
            // through the item's Troca.
            if (!validTrade(trade)) {
                toast(getString(R.string.preencher_dados_obrigatorios));
                return;
            }

            // A second pass over the same suggestions rejects SKU text that matches none of them,
            // so codeSku values left over from an earlier save never reach saveTrade.
            boolean skuIsValid = false;
            for (SpinnerItem item : mSkuListOfCurrentClient) {
                if (item.toString().equals(autoCompleteSku.getText().toString())) {
                    skuIsValid = true;
                }
            }

            if (!skuIsValid) {
                toast(getString(R.string.sku_invalido));
                return;
            }

            saveTrade(delivery, trade);

            // Closes the form right after starting the save; success or failure is reported later
            // by SaveTradeAsyncTask, after the form is gone.
            dialogTroca.dismiss();
        });

        Button buttonCancel = view.findViewById(R.id.bt_cancelar);
        buttonCancel.setOnClickListener(v -> dialogTroca.dismiss());

        dialogTroca.show();
    }

    private void toast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Adds a client to the shown list only if its business code is not yet in mHashDelivery, so
     * repeats are dropped across reloads and saves. Nothing here removes clients, so a reload only
     * adds new ones.
     */
    private void addPendingDelivery(Entrega delivery) {
        if (mHashDelivery.get(delivery.getCodigoClienteNegocio()) == null) {
            mHashDelivery.put(delivery.getCodigoClienteNegocio(), delivery);
            mDeliveryList.add(delivery);
        }
    }

    /**
     * Checks the last item of the trade, the one the form just added: a client code above 0,
     * non-empty SKU text, a reason code above 0, a quantity above 0, and a unit other than
     * SELECTION_DEFAULT. Example: client 12, SKU text present, reason 3, quantity 0 and unit "un"
     * fails on the quantity.
     */
    private boolean validTrade(Troca trade) {
        int size = trade.getItensTrocaReposicao().size();
        final ItemTrocaReposicao itemTrade = trade.getItensTrocaReposicao().get(size - 1);

        return itemTrade.getTroca().getCodigoClienteNegocio() > 0
                && autoCompleteSku.length() > 0
                && itemTrade.getCodigoJustificativaNegocio() > 0
                && itemTrade.getQuantidade() > 0
                && !itemTrade.getUnidadeMedida().equals(SELECTION_DEFAULT);
    }

    private void saveTrade(Entrega delivery, Troca trade) {
        new SaveTradeAsyncTask(this, delivery, trade).execute();
    }

    /**
     * Fills the client's unit code from its delivery, stores the trade locally and then builds the
     * envelope for the server command. Any exception skips the remaining background steps and is
     * shown to the user; otherwise the client is added to the pending list if new, on the UI thread.
     */
    static class SaveTradeAsyncTask extends AsyncTask<Void, Void, Void> {

        private final WeakReference<TrocaFragment> trocaFragmentWeakReference;

        /**
         * Kept as a field so the finally block can release it, and only if it was created.
         */
        TrocaController             trocaController;
        private final Entrega delivery;
        private final Troca         trade;
        /**
         * Set by any exception in doInBackground and read in onPostExecute to choose between the
         * error toast and updating the list.
         */
        private boolean             failed;

        SaveTradeAsyncTask(TrocaFragment frag, Entrega delivery, Troca trade) {
            trocaFragmentWeakReference = new WeakReference<>(frag);

            this.delivery = delivery;
            this.trade = trade;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            final TrocaFragment trocaFragment = trocaFragmentWeakReference.get();

            if (trocaFragment == null) {
                return;
            }

            showIndeterminateProgressDialog(trocaFragment.getActivity(), "", trocaFragment.getString(R.string.salvando_troca));
        }

        @Override
        protected Void doInBackground(Void... strings) {
            final TrocaFragment trocaFragment = trocaFragmentWeakReference.get();
            if (trocaFragment == null) {
                return null;
            }

            try {

                // Looks up the stored delivery of the trade's client and copies its unit code onto
                // the trade; this runs before the insert, so if it throws, the insert is never
                // called.
                trade.setCodigoUnidadeNegocioCliente(DaoFactory.getInstance(trocaFragment.getActivity().getApplicationContext()).getEntregaDao().buscarPeloCodigoClienteNegocio(delivery.getCodigoClienteNegocio()).getCodigoUnidadeNegocioCliente());

                trocaController = new TrocaController(trocaFragment.getActivity(), null);
                trocaController.openDatabase();
                // The insert comes before the envelope is built, so a failure while building the
                // envelope is still reported as a failed save even though the insert call has
                // already returned.
                trocaController.inserirCriacaoTrocaMobile(trade);
                Postador.CriaEnvelope(CommandBase.PROCESSA_TROCA, WebServiceConfig.getFullFrag() + "/ProcessaCommando", ParteMensagem.criaParteMensagem(trade));

            } catch (Exception e) {
                toLog(e);
                failed = true;

            } finally {
                try {
                    if (trocaController != null) {
                        trocaController.releaseDatabase();
                    }
                } catch (Exception e) {
                    toLog(e);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            final TrocaFragment trocaFragment = trocaFragmentWeakReference.get();
            if (trocaFragment == null) {
                return;
            }

            if (failed) {
                dismissIndeterminateProgressDialog();
                trocaFragment.toast(trocaFragment.getString(R.string.erro_salvar_troca));
                return;
            }

            // On success the client joins the pending list if it is not already there, and the
            // adapter redraws.
            trocaFragment.addPendingDelivery(delivery);
            trocaFragment.pendingTradesListAdapter.notifyDataSetChanged();

            dismissIndeterminateProgressDialog();
        }
    }

    /**
     * Reloads the SKU suggestions for the client chosen in the form and rebinds the SKU field to
     * them.
     */
    static class FetchSkuByClientAsyncTask extends AsyncTask<Void, Void, Void> {

        private final WeakReference<TrocaFragment> trocaFragmentWeakReference;
        private final WeakReference<Context>       context;
        private final long clientBusinessCode;

        private SKUTrocaController skuTradeController;

        FetchSkuByClientAsyncTask(TrocaFragment frag, long clientBusinessCode) {
            trocaFragmentWeakReference = new WeakReference<>(frag);
            context = new WeakReference<>(trocaFragmentWeakReference.get().getActivity());

            this.clientBusinessCode = clientBusinessCode;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            final TrocaFragment trocaFragment = trocaFragmentWeakReference.get();

            if (trocaFragment == null) {
                return;
            }

            showIndeterminateProgressDialog(trocaFragment.getActivity(), "", trocaFragment.getString(R.string.carregando_lista_skus));
        }

        @Override
        protected Void doInBackground(Void... strings) {
            final TrocaFragment trocaFragment = trocaFragmentWeakReference.get();
            if (trocaFragment == null) {
                return null;
            }

            fetchSkuListByClient(clientBusinessCode);
            return null;
        }

        /**
         * Replaces mSkuListOfCurrentClient with the SELECTION_DEFAULT entry followed by the
         * client's SKUs. If opening the database or the query throws, the previous client's list
         * stays in place.
         */
        private void fetchSkuListByClient(long clientBusinessCode) {

            try {
                skuTradeController = new SKUTrocaController(context.get(), null);
                skuTradeController.openDatabase();

                List<SKUTroca> skuList = skuTradeController.buscarSkusPorCliente(clientBusinessCode);
                trocaFragmentWeakReference.get().mSkuListOfCurrentClient = new ArrayList<>();
                trocaFragmentWeakReference.get().mSkuListOfCurrentClient.add(new SpinnerItem(0L, SELECTION_DEFAULT));
                for (SKUTroca sku : skuList) {
                    SpinnerItem item = new SpinnerItem(sku.getCodigo(), sku.getDescricao());
                    trocaFragmentWeakReference.get().mSkuListOfCurrentClient.add(item);
                }

            } catch (Exception ex) {
                toLog(ex);

            } finally {
                try {
                    if (skuTradeController != null) {
                        skuTradeController.releaseDatabase();
                    }

                } catch (Exception ex) {
                    toLog(ex);
                }
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            final TrocaFragment trocaFragment = trocaFragmentWeakReference.get();
            if (trocaFragment == null) {
                return;
            }

            // The AutoCompleteTextView adapter holds an array copy made from the list, so it must
            // be rebound after the list is replaced.
            trocaFragment.setAdapter(trocaFragment.autoCompleteSku, trocaFragment.mSkuListOfCurrentClient);

            dismissIndeterminateProgressDialog();
        }
    }

    /**
     * Spinner overload: the given list is shown through GenericSpinnerAdapter.
     */
    private void setAdapter(Spinner spinner, List<SpinnerItem> list) {
        spinner.setAdapter(new GenericSpinnerAdapter(requireActivity(), android.R.layout.simple_spinner_dropdown_item, list));
    }

    /**
     * AutoCompleteTextView overload: copies the list into an array for an ArrayAdapter, so later
     * changes to the list are not seen until this is called again. Suggestions show and filter by
     * each item's toString.
     */
    private void setAdapter(AutoCompleteTextView spinner, List<SpinnerItem> list) {
        spinner.setAdapter(new ArrayAdapter<>(requireActivity(), android.R.layout.simple_dropdown_item_1line, list.toArray(new SpinnerItem[] {})));
    }

    /**
     * Turns plain unit labels into SpinnerItems. Position 0 is the SELECTION_DEFAULT entry with
     * code 0, and each label gets the next code, so { "un", "CX" } becomes 0 SELECIONAR, 1 un, 2
     * CX.
     */
    private void setAdapter(Spinner spinner, String[] units) {
        List<SpinnerItem> list = new ArrayList<>();
        list.add(new SpinnerItem(0L, SELECTION_DEFAULT));
        int i = 1;
        for (String u : units) {
            list.add(new SpinnerItem((long) i, u));
            i++;
        }

        spinner.setAdapter(new GenericSpinnerAdapter(requireActivity(), android.R.layout.simple_spinner_dropdown_item, list));
    }

    /**
     * Casts the host activity; when the fragment is detached, getActivity() returns null and so
     * does this method.
     */
    @Override
    public AppCompatActivity getAppCompatActivity() {
        return  (AppCompatActivity) getActivity();
    }

    @Override
    public Fragment getFragment() {
        return  this;
    }

}

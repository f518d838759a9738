/*
 * Shows the stored stop history in a list and lets the user start a new stop from a floating
 * action button. The list is reloaded from the stop DAO by a background task on every resume and
 * whenever onUpdateFragment is called. An empty result swaps the list for a no-history message.
 * The button's options depend on the client type configuration, and a confirmed choice is handed
 * to a ParadasListener through chamarCronometro. Scrolling the list hides the button, and
 * scrolling back shows it.
 */
package br.com.evmevo.entrega.view.fragment;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.evmevo.entrega.R;
import br.com.evmevo.entrega.core.common.ConfiguracaoMDMHelper;
import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.common.FirebaseAnalyticsHelper;
import br.com.evmevo.entrega.core.common.RotaPreferenceHelper;
import br.com.evmevo.entrega.core.database.dao.DaoFactory;
import br.com.evmevo.entrega.model.Parada;
import br.com.evmevo.entrega.model.domain.TipoParada;
import br.com.evmevo.entrega.utils.LogMethod;
import br.com.evmevo.entrega.view.activity.EntregaFacilActivity;
import br.com.evmevo.entrega.view.adapter.HistoricoParadaRecyclerViewAdapter;
import br.com.evmevo.entrega.view.custom.ActionOptionsMenuItem;
import br.com.evmevo.entrega.view.custom.HFloatingActionButton;
import br.com.evmevo.entrega.view.custom.HidingScrollListener;
import br.com.evmevo.entrega.view.dialog.DialogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class HistoricoParadaFragment extends Fragment implements FragmentLifecycleListener {

    private RecyclerView recyclerView;
    /**
     * Replaced by a new adapter on every non-empty load.
     */
    private HistoricoParadaRecyclerViewAdapter mAdapter;
    private View view;
    private ParadasListener paradasListener;

    private TextView txtSemHistoricoParaExibir;

    private HFloatingActionButton floatinActionButton;

    /**
     * Menu items in the same order the button shows them; onItemSelected reads the stop type back
     * by position.
     */
    private ArrayList<ActionOptionsMenuItem> actionOptionseMenuItems;

    /**
     * Calls hideViews or showViews as the list scrolls.
     */
    private HidingScrollListener listener = new HidingScrollListener(50) {
        @Override
        public void onHide() {
            hideViews();
        }

        @Override
        public void onShow() {
            showViews();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        LogMethod.log(this);
        view = inflater.inflate(R.layout.historico_parada, container, false);

        FirebaseAnalyticsHelper.setCurrentScreen(getActivity(), "HistoricoParadaFragment", "HistoricoParadaFragment");

        // Data is not loaded here; onResume starts the first load.
        setupViews(view);

        return view;
    }

    private void setupAdapters() {
        LogMethod.log(this);
        // The query runs on a background thread, and the views are updated in
        // LoadAdaptersTask.onPostExecute.
        new LoadAdaptersTask(this).execute();
    }

    private void mostrarListaHistorico(){
        LogMethod.log(this);
        recyclerView.setVisibility(View.VISIBLE);
    }

    private void esconderListaHistorico(){
        LogMethod.log(this);
        // INVISIBLE keeps the list's space in the layout, unlike GONE.
        recyclerView.setVisibility(View.INVISIBLE);
    }

    private void esconderMensagemSemHistoricoParaMostrar(){
        LogMethod.log(this);
        txtSemHistoricoParaExibir.setVisibility(View.INVISIBLE);
    }

    private void mostrarMensagemSemHistoricoParaMostrar(){
        LogMethod.log(this);
        txtSemHistoricoParaExibir.setVisibility(View.VISIBLE);
    }

    static class LoadAdaptersTask extends AsyncTask<Void, Void, List<Parada>> {

        /**
         * Held through a weak reference so a slow query does not keep a destroyed fragment alive.
         */
        private WeakReference<HistoricoParadaFragment> fragInstance;

        public LoadAdaptersTask(final HistoricoParadaFragment frag){
            fragInstance = new WeakReference<>(frag);
        }

        @Override
        protected List<Parada> doInBackground(Void... params) {
            LogMethod.log(this);

            try {
                List<Parada> listaHistoricoParada = DaoFactory.getInstance(fragInstance.get().getContext())
                                                        .getParadaDao()
                                                        .buscarTodos();

                // Any failure in the query or the check ends in an empty list, so onPostExecute
                // always receives a non-null list.
                if(listaHistoricoParada.isEmpty()){
                    return new ArrayList<>();
                } else {
                    return listaHistoricoParada;
                }
            } catch (Exception ex){
                ExceptionFormaterUtil.toLog(ex);
                return new ArrayList<>();
            }
        }

        @Override
        protected void onPostExecute(List<Parada> listaHistoricoParadas) {
            LogMethod.log(this);

            super.onPostExecute(listaHistoricoParadas);

            HistoricoParadaFragment fragment = fragInstance.get();

            try {
                // Only a non-empty result with a live fragment fills the list, and each load
                // builds a fresh adapter and layout manager instead of updating the old ones.
                if (listaHistoricoParadas.size() > 0 && fragment != null) {
                    fragment.mostrarListaHistorico();

                    fragment.mAdapter = new HistoricoParadaRecyclerViewAdapter(fragment.getContext());
                    fragment.mAdapter.addAll(listaHistoricoParadas);

                    fragment.recyclerView.setAdapter(fragment.mAdapter);
                    fragment.recyclerView.setLayoutManager(new LinearLayoutManager(fragment.getActivity()));


                    fragment.esconderMensagemSemHistoricoParaMostrar();
                } else {
                    // An empty history shows the message in place of the list.
                    fragment.esconderListaHistorico();
                    fragment.mostrarMensagemSemHistoricoParaMostrar();
                }
            } catch (Exception ex){
                // Errors while updating the views are only logged.
                ExceptionFormaterUtil.toLog(ex);
            }
        }
    }

    private void setupViews(View view) {
        LogMethod.log(this);
        recyclerView = view.findViewById(R.id.activity_historico_parada_recyclerview);
        // The scroll listener is a field, so it lives as long as the fragment.
        recyclerView.addOnScrollListener(listener);

        txtSemHistoricoParaExibir = view.findViewById(R.id.activity_historico_parada_txt_sem_itens_para_exibir);

        // Built before the button is configured so the button gets the full option list.
        actionOptionseMenuItems = construirOptionsItens();

        floatinActionButton = view.findViewById(R.id.activity_historico_parada_fab);
        floatinActionButton.setActionOptionsItens(actionOptionseMenuItems);
        floatinActionButton.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, final int position, long id) {
                LogMethod.log(this);
                // Nothing starts until the user confirms; the negative button only closes the
                // dialog.
                DialogUtils.showDialogWithTitle(getContext(), "Atenção", "Confirma o início da parada", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();

                        // The tag set in criarActionOptionItem holds the TipoParada for this
                        // position.
                        TipoParada paradaSelecionada = (TipoParada) actionOptionseMenuItems.get(position).getTag();

                        chamarCronometro(paradaSelecionada);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                    }
                });
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    private ArrayList<ActionOptionsMenuItem> construirOptionsItens(){
        // 4 is only the starting capacity; the list grows to five entries for REVENDA, or to one
        // plus the enabled count otherwise.
        ArrayList<ActionOptionsMenuItem> options = new ArrayList<>(4);

        // REVENDA clients get a fixed set of five stop types. All others get PARADA_ESTADIA first,
        // then one item per code stored in the route preferences, in stored order.
        if(ConfiguracaoMDMHelper.getTipoCliente().equals(ConfiguracaoMDMHelper.ClienteMDM.REVENDA)){
            options.add(criarActionOptionItem(TipoParada.PARADA_REPOUSO));
            options.add(criarActionOptionItem(TipoParada.PARADA_REFEICAO));
            options.add(criarActionOptionItem(TipoParada.PARADA_DESCANSO));
            options.add(criarActionOptionItem(TipoParada.PARADA_ESPERA));
            options.add(criarActionOptionItem(TipoParada.PARADA_MANUTENCAO));
        } else {
            options.add(criarActionOptionItem(TipoParada.PARADA_ESTADIA));

            int[] idsTiposParaHabilitadas = RotaPreferenceHelper.getListaIdsTipoParaHabilitadas();

            for (int i = 0; i < idsTiposParaHabilitadas.length; i++) {
                options.add(criarActionOptionItem(TipoParada.getByCodigo(idsTiposParaHabilitadas[i])));
            }
        }

        return options;
    }

    private ActionOptionsMenuItem criarActionOptionItem(TipoParada paradaDescanso) {
        // Uses the type's title and icon and a neutral status color, and keeps the TipoParada
        // itself as the tag. Needs an attached activity for the drawable lookup.
        return new ActionOptionsMenuItem(paradaDescanso.getTitulo(), ContextCompat.getDrawable(getActivity(), paradaDescanso.getParadaIcon()), R.color.neutral_status, paradaDescanso);
    }

    private void chamarCronometro(TipoParada paradaSelecionada){
        LogMethod.log(this);
        // paradasListener is set only by newInstance. When the system recreates the fragment the
        // field is null, so the listener (the stops container) is looked up in this fragment's manager.
        ParadasListener listenerParada = paradasListener;
        if (listenerParada == null && getFragmentManager() != null) {
            // If several fragments implement ParadasListener, the last one in the manager's list
            // is used; if none does, the click has no effect.
            for (Fragment fragment : getFragmentManager().getFragments()) {
                if (fragment instanceof ParadasListener) {
                    listenerParada = (ParadasListener) fragment;
                }
            }
        }
        if (listenerParada != null) {
            listenerParada.onParadaClick(paradaSelecionada);
        }
    }

    @Override
    public void onResume() {
        LogMethod.log(this);
        super.onResume();

        // Reloads on every resume so stops finished elsewhere appear when the user comes back.
        setupAdapters();
    }

    @Override
    public void onUpdateFragment() {
        LogMethod.log(this);
        setupAdapters();
        // Reloads the list first, then tells the host activity that a stop ended.
        notificarFimParada();
    }

    private void notificarFimParada(){
        // The simple class names are compared, so only EntregaFacilActivity receives
        // paradaFinalizada, and the cast expects that activity to implement
        // IParadasContainerFragment.
        if(getActivity() != null && getActivity().getClass().getSimpleName().equals(EntregaFacilActivity.class.getSimpleName())){
            ((ParadasContainerFragment.IParadasContainerFragment)getActivity()).paradaFinalizada();
        }
    }

    public interface ParadasListener {
        void onParadaClick(TipoParada tipoParada);
    }


    /**
     * Factory Method
     *
     * @param paradasListener listener de acoes de cliques em parada
     * @return instancia da fragment
     */
    public static HistoricoParadaFragment newInstance(ParadasListener paradasListener) {
        LogMethod.log(new Object());
        HistoricoParadaFragment fragment = new HistoricoParadaFragment();
        // Plain field assignment; chamarCronometro covers the case where it is missing.
        fragment.paradasListener = paradasListener;

        return fragment;
    }

    public void showViews() {
        LogMethod.log(this);
        // Resets the scroll count held by listener, then slides the button back to its resting
        // place over 300 ms.
        listener.resetScrollDistance();
        floatinActionButton.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).setDuration(300);
    }

    public void hideViews() {
        // Slides the button down by its own height plus 100 pixels below its resting place, over
        // 300 ms.
        floatinActionButton.animate().translationY(floatinActionButton.getHeight() + 100).setInterpolator(new AccelerateInterpolator(2)).setDuration(300);
    }
}

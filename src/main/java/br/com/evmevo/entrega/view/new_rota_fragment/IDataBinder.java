/*
 * Declares what a route screen's data source offers its views: observer registration for route
 * events, view updates, adapter notices and view initialization; read accessors for the route, its
 * deliveries and CDD figures; click handlers; and forwarding of Android lifecycle and activity
 * results. Most per-delivery methods take a delivery code (long), the same key used by the map
 * from getEntregasHash. NewCardListAdapter registers itself through
 * registrarObserverAtualizacoesViews.
 */
package br.com.evmevo.entrega.view.new_rota_fragment;

import android.content.Context;
import android.content.Intent;

import br.com.evmevo.entrega.model.domain.TipoEntrega;

import java.util.LinkedHashMap;
import java.util.List;

public interface IDataBinder {

    void requestInitialData();
    void setupRoteirizador(boolean trocaRoteirizadorNoDetalheOperacao);
    /**
     * Each register and unregister method returns an IDataBinder so calls can be chained, and
     * NewCardListAdapter stores the value returned by its registration as its binder.
     */
    IDataBinder registrarObservadorAtualizacaoRota(IEventosRota observador);
    IDataBinder desregistrarObservadorAtualizacaoRota(IEventosRota observador);

    IDataBinder registrarObserverAtualizacoesViews(IViewUpdate observer);
    IDataBinder desregistrarObserverAtualizacoesViews(IViewUpdate observer);

    IDataBinder registrarObserverAtualizacoesAdapter(IAdapterNotify observer);
    IDataBinder desregistrarObserverAtualizacoesAdapter(IAdapterNotify observer);

    IDataBinder registrarObserverInicializacaoViews(IViewInitialization observer);
    IDataBinder desregistrarObserverInicializacaoViews(IViewInitialization observer);

    boolean isExibeLayoutForRetornoCDD();
    boolean isExibeFABPdvs();
    boolean isUsaFoxtrot();
    String getCodigoRotaNegocio();

    List<EntregaWrapperHolder> getListaSugestoesEntrega();
    int getTotalSugestoesEntrega();
    EntregaWrapperHolder getSugestaoEntrega(int indexItem);
    String getTempoDeChegadaAoCDD();
    String getDistanciaDoCDD();
    void iniciarNavegacaoSugestaoEntrega(EntregaWrapperHolder preSelecion);

    String getTotalPDVCriticos();
    void onClickListaPDVCriticos();
    boolean hasEvidenciaTroca(long codigoEntrega);
    boolean isDevolucaoAceitaPelaCentral(long codigoEntrega);
    /**
     * This is an insertion-ordered map keyed by delivery code, the same type that
     * Roteirizador.ordenarEntregas takes before it returns the deliveries as an ordered list.
     */
    LinkedHashMap<Long, EntregaWrapperHolder> getEntregasHash();
    void salvarRota();

    String getNomeCliente(long codigoEntrega);
    void clicouTroca(long codigoEntrega);
    boolean deveExibirMotivosContainer(long codigoEntrega);
    /**
     * Unlike the other per-delivery methods, this one takes a boxed Long, so a null code can be
     * passed to it.
     */
    String getDescricaoMotivoDevolucao(Long codigoEntrega);

    void onStart();
    void onStop();
    void onResume();
    void onPause();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void notificarCancelamentoDeRota();

    void notificarMudancaStatusDevolucoes();
    void desregistrarLoginRoteirizador();

    void onClickBtnEntregar(final long codigoEntrega, NewCardListViewHolder holder, @TipoEntrega final int tipoEntrega);
    void onClickBtnPDV(long codigoEntrega);
    void onClickBtnGPS(long codigoEntrega);
    void onClickBtnDescarga(long codigoEntrega);
    void notificarFimDeRota();
    void onClickBtnNavegarCDD();
    void clicouNaEvidencia(long codigoEntrega);
    String getRota();
    Context getContext();

    void notificarParadaFinalizada();

    void notificarParadaIniciada();

    int getStatusEntrega(long codigoEntrega);

    long getCodigoEntrega(int position);
}

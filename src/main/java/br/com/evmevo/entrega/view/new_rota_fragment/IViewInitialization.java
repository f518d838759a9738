/*
 * A single callback, initViews, for observers registered via
 * IDataBinder.registrarObserverInicializacaoViews.
 */
package br.com.evmevo.entrega.view.new_rota_fragment;

public interface IViewInitialization {
    void initViews();
}

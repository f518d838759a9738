/*
 * Two callbacks without arguments, one for a route refresh and one for a list refresh.
 */
package br.com.evmevo.entrega.view.new_rota_fragment;

public interface IRoteirizadorFoxtrot {
     void aoAtualizarRotaFoxtrot ();
     void aoRefreshLista();
}

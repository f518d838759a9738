/*
 * Callbacks for observers registered via IDataBinder.registrarObservadorAtualizacaoRota: the route
 * was updated or started, a stop was started or finished, and paired permit and block toggles for
 * finishing the route and changing the plate.
 */
package br.com.evmevo.entrega.view.new_rota_fragment;

import br.com.evmevo.entrega.model.Rota;

public interface IEventosRota {
     void mostrarBottomSheet();
     void aoAtualizarRota(final Rota rota);
     void aoIniciarRota();
     void mostrarHappyFace();

     void permitirFinalizarRota();
     void impedirFinalizarRota();
     void permitirTrocaPlaca();
     void impedirTrocaPlaca();

    void notificarParadaFinalizada();

    void notificarParadaIniciada();
}

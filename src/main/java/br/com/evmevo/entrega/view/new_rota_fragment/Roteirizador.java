/*
 * Base type for route planners. It covers setup, login and route-listener registration, stopping
 * or cancelling a route, ordering deliveries, CDD arrival time and distance, delivery attempts and
 * lifecycle hooks. RoteirizadorEVMEVO is one subclass.
 */
package br.com.evmevo.entrega.view.new_rota_fragment;

import br.com.evmevo.entrega.model.Entrega;
import br.com.evmevo.entrega.model.Motivo;

import java.util.LinkedHashMap;
import java.util.List;

public abstract class Roteirizador {

     public abstract void setupRoteirizador();
     public abstract void parar();
     public abstract void cancelarRota();
     public abstract void loginRoteirizador(boolean trocarRoteirizadorEmOperacao);
     public abstract void desregistrarLoginRoteirizador();
     public abstract void desregistrarRouteListenerRoteirizador();
     public abstract void registrarRouteListenerRoteirizador(boolean trocarRoteirizadorEmOperacao);
     /**
      * Implementations return the holders from the map as a list in visiting order.
      */
     public abstract List<EntregaWrapperHolder> ordenarEntregas(final LinkedHashMap<Long, EntregaWrapperHolder> entregasHash);
     /**
      * Both CDD values may be null; RoteirizadorEVMEVO always returns null.
      */
     public abstract Long getTempoChegadaCDD();
     public abstract Long getDistanciaDoCDD();
     public abstract void tentativaDeEntrega(final Entrega entregaAtual);

     /**
      * This is the only non-abstract method. It is a default that does nothing, so subclasses
      * override it only when a return attempt needs handling.
      */
     public void tentativaDeDevolucao(final EntregaWrapperHolder entrega, final Motivo motivo) {}

     public abstract void onDestroy();

     public abstract void onResume();

     public abstract void onPause();

     public abstract void onStop();
}

/*
 * Route planner whose only behavior is ordering: it copies the map's holders into a list, moves
 * returned deliveries to the end, sorts each part and writes each holder's index as its planned
 * sequence. Every other hook has an empty body.
 */
package br.com.evmevo.entrega.view.new_rota_fragment;

import br.com.evmevo.entrega.model.Entrega;
import br.com.evmevo.entrega.model.SituacaoDevolucao;
import br.com.evmevo.entrega.model.domain.StatusEntrega;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

public class RoteirizadorEVMEVO extends Roteirizador {

    @Override
    public List<EntregaWrapperHolder> ordenarEntregas(LinkedHashMap<Long, EntregaWrapperHolder> entregasHash) {
        // The list holds the same holder objects as the map, so the sequence written below is also
        // seen through the map. An empty map yields an empty list.
        final List<EntregaWrapperHolder> listEntregasOtimizadas = new ArrayList<>(entregasHash.values());
        List<EntregaWrapperHolder> listEntregas = moverEntregasDevolvidasParaOFim(listEntregasOtimizadas);
        salvarSequenciaNasEntregas(listEntregas);
        return listEntregas;
    }

    /**
     * Sequence numbers start at 0. For example, three holders get 0, 1 and 2 in list order.
     */
    private void salvarSequenciaNasEntregas(List<EntregaWrapperHolder> listEntregasOtimizadas) {
        for (int i = 0; i < listEntregasOtimizadas.size(); i++) {
            // a posição na lista ordenada é salva como sequência prevista
            listEntregasOtimizadas.get(i).setSequenciaPrevista(i);
        }
    }

    /**
     * Splits holders into a front group (not DEVOLVIDA, or DEVOLVIDA with RETORNAR_AO_CLIENTE) and
     * a back group (any other DEVOLVIDA), sorts each by the holder's natural ordering and appends
     * the back group. Example: A pending, B DEVOLVIDA with another situation and C DEVOLVIDA with
     * RETORNAR_AO_CLIENTE give front {A, C} and back {B}, so B ends last.
     */
    private List<EntregaWrapperHolder> moverEntregasDevolvidasParaOFim(List<EntregaWrapperHolder> listEntregasOtimizadas) {
        final List<EntregaWrapperHolder> listEntregasNaoDev = new ArrayList<>();
        final List<EntregaWrapperHolder> listEntregasDev = new ArrayList<>();

        for (EntregaWrapperHolder entrega : listEntregasOtimizadas) {
            if (entrega.getStatus() == StatusEntrega.DEVOLVIDA.getValor()) {
                // getStatusDevolucao is read only for DEVOLVIDA holders and must not be null
                // there, since equals is called on it.
                if (entrega.getStatusDevolucao().equals(SituacaoDevolucao.RETORNAR_AO_CLIENTE.getValor())) {
                    listEntregasNaoDev.add(entrega);
                } else {
                    listEntregasDev.add(entrega);
                }
            } else {
                listEntregasNaoDev.add(entrega);
            }
        }

        // Because each group is sorted separately, returned deliveries stay after all others
        // whatever their compareTo says.
        Collections.sort(listEntregasNaoDev);
        Collections.sort(listEntregasDev);

        listEntregasNaoDev.addAll(listEntregasDev);
        return listEntregasNaoDev;
    }

    @Override
    public void setupRoteirizador() {

    }

    @Override
    public void parar() {

    }

    @Override
    public void cancelarRota() {

    }

    @Override
    public void loginRoteirizador(boolean trocarRoteirizadorEmOperacao) {

    }

    @Override
    public void desregistrarLoginRoteirizador() {

    }

    @Override
    public void desregistrarRouteListenerRoteirizador() {

    }

    @Override
    public void registrarRouteListenerRoteirizador(boolean trocarRoteirizadorEmOperacao) {

    }

    @Override
    public Long getTempoChegadaCDD() {
        return null;
    }

    @Override
    public Long getDistanciaDoCDD() {
        return null;
    }

    @Override
    public void tentativaDeEntrega(Entrega entregaAtual) {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onResume() {
        
    }

    @Override
    public void onPause() {
        
    }

    @Override
    public void onStop() {
        
    }
}

/*
 * Route progress states (not started, in progress, finished), coded 1, 2 and 3 through getValor.
 */
package br.com.evmevo.entrega.model.domain;

public enum StatusRota {

    ROTA_NAO_INICIADA (1),
    ROTA_EM_ANDAMENTO (2),
    ROTA_FINALIZADA (3);

    private int valorPeso;

    StatusRota(int val){
        this.valorPeso = val;
    }

    public int getValor() {
        return valorPeso;
    }
}

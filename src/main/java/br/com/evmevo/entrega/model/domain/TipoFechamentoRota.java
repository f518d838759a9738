/*
 * How a route was closed: MANUAL carries value 0 and AUTOMATICO carries value 1.
 */
package br.com.evmevo.entrega.model.domain;

public enum TipoFechamentoRota {

    MANUAL(0)
    , AUTOMATICO(1);

    private int value;

    TipoFechamentoRota(int socket) {
        this.value = socket;
    }

    public int getValue() {
        return value;
    }

}

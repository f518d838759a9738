/*
 * Message states, each tied to an int code from 1 to 5 that getValor exposes.
 */
package br.com.evmevo.entrega.model.domain;

public enum StatusMensagem {
    NAO_LIDA (1),
    LIDA (2),
    NAO_ENVIADA(3),
    ENVIANDO(4),
    ENVIADA(5);

    private int valorPeso;

    StatusMensagem(int val){
        this.valorPeso = val;
    }

    public int getValor() {
        return valorPeso;
    }
}

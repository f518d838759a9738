/*
 * Posting state whose integer valor is what Postador writes as each new envelope's status.
 */
package br.com.evmevo.entrega.core.communication;

public enum StatusPostagem {
    AGUARDANDO(1);

    private int valor;

    StatusPostagem(int valor) {
        this.valor = valor;
    }

    public int getValor() {
        return valor;
    }
}

/*
 * Delivery status values, each carrying an int code from 1 to 4 that getValor returns.
 */
package br.com.evmevo.entrega.model.domain;

public enum StatusEntrega {
    PENDENTE(1)
    , ENTREGUE(2)
    , DEVOLVIDA(3)
    , REVERTIDA(4);

    private int valor;

    StatusEntrega(final int valor) { this.valor = valor;}

    public int getValor() {
        return valor;
    }
}

/*
 * Invoice states, each holding a boxed short code from 1 to 5 that getValor returns as stored.
 */
package br.com.evmevo.entrega.model.domain;

public enum StatusNotaFiscal {
    NAO_MARCADA((short) 1)
    , MARCADA((short) 2)
    , PENDENTE((short) 3)
    , ENTREGUE((short) 4)
    , DEVOLVIDA((short) 5);

    private Short valor;

    StatusNotaFiscal(final Short valor) {this.valor = valor;}

    public Short getValor() {
        return valor;
    }
}

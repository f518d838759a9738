/*
 * Gives each of four constants a fixed int code, 1 through 4, returned by getValor independent of
 * declaration order.
 */
package br.com.evmevo.entrega.model;

public enum FormaRealizacaoAvaliacaoEnum {

    ANTES_SAIDA_PORTARIA(1),
    DEPOIS_SAIDA_PORTARIA(2),
    INDIFERENTE(3),
    DEPOIS_ENTRADA_DEPOSITO(4);

    private int valor;

    FormaRealizacaoAvaliacaoEnum(int valor) {
        this.valor = valor;
    }

    public int getValor() {
        return valor;
    }

}

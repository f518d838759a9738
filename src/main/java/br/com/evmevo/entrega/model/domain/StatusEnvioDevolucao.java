package br.com.evmevo.entrega.model.domain;

/**
 * Whether a return (devolução) has been sent to the server; getValor() is what Entrega stores.
 */
public enum StatusEnvioDevolucao {
    NAO_TRANSMITIDO("N"),
    TRANSMITIDO("S");

    private final String valor;

    StatusEnvioDevolucao(final String valor) { this.valor = valor; }

    public String getValor() {
        return valor;
    }
}

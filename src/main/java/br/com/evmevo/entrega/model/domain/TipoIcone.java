/*
 * Icon categories coded 1 to 6, from VEICULO through VIA, read through getValor.
 */
package br.com.evmevo.entrega.model.domain;

public enum TipoIcone {

    VEICULO(1)
    , EPI(2)
    , DOCUMENTACAO(3)
    , PDV(4)
    , ROTA(5)
    , VIA(6);

    private int valor;

    TipoIcone(int socket) {
        this.valor = socket;
    }

    public int getValor() {
        return valor;
    }

}

/*
 * Two card display modes as ints; NewCardListAdapter compares its int mode with getValue and uses
 * the compact card for 1.
 */
package br.com.evmevo.entrega.view.new_rota_fragment;

public enum ModoExibicaoEntregaType {

    MODO_EXIBICAO_NORMAL(0),
    MODO_EXIBICAO_ESCOLHA_ENTREGA(1),
    ;
    private int value;

    public int getValue() {
        return value;
    }

    ModoExibicaoEntregaType(int value) {
        this.value = value;
    }
}

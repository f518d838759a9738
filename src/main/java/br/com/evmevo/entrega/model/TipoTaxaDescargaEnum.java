/*
 * Numbers the unloading-fee kinds box, pallet and delivery as 1, 2 and 3 through getValor.
 */
package br.com.evmevo.entrega.model;

public enum TipoTaxaDescargaEnum {
    CAIXA(1),
    PALETE(2),
    ENTREGA(3);

    private int valorPeso;

    TipoTaxaDescargaEnum(final int valorPeso) {
        this.valorPeso = valorPeso;
    }

    public int getValor() {
        return valorPeso;
    }
}

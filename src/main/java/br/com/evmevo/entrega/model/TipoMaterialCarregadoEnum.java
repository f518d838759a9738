/*
 * Ties each loaded-material constant to a fixed seven-character code string returned by getValor;
 * there is no lookup from code back to constant.
 */
package br.com.evmevo.entrega.model;

public enum TipoMaterialCarregadoEnum {
    CHAPATEX("0037108"),
    PBR2("0042069"),
    PBR1("0104195");

    private String tipoMaterial;

    TipoMaterialCarregadoEnum(final String tipoMaterial) {
        this.tipoMaterial = tipoMaterial;
    }

    public String getValor() {
        return tipoMaterial;
    }
}

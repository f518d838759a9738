/*
 * Maps the handling levels NENHUMA, AVISAR and BLOQUEAR to the codes 0 to 2 and back.
 */
package br.com.evmevo.entrega.model;

public enum TipoAusenciaDivergenciaEnum {
    NENHUMA(0),
    AVISAR(1),
    BLOQUEAR(2);

    private int valorPeso;

    TipoAusenciaDivergenciaEnum(final int valorPeso) {
        this.valorPeso = valorPeso;
    }

    public int getValor() {
        return valorPeso;
    }

    /**
     * Scans values() in order. An unmatched code such as 3 returns null, which callers must
     * handle.
     */
    public static TipoAusenciaDivergenciaEnum getTipo(int valor) {
        for (TipoAusenciaDivergenciaEnum value : TipoAusenciaDivergenciaEnum.values()) {
            if (value.getValor() == valor) return value;
        }

        return null;
    }
}

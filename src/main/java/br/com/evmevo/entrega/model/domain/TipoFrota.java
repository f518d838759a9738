/*
 * Fleet types, each with a display description and an int code from 1 to 4. buscarPelaDescricao
 * maps a description text back to a constant and falls back to FIXO.
 */
package br.com.evmevo.entrega.model.domain;

public enum  TipoFrota {
    PADRONIZADO("Padronizado", 1),
    FIXO("Fixo", 2),
    SPOT("Spot", 3),
    ESPECIAL("Especial", 4);

    private final String descricaoTipo;
    private final int codigoTipo;

    TipoFrota(String descricaoTipo, int codigoTipo) {
        this.descricaoTipo = descricaoTipo;
        this.codigoTipo = codigoTipo;
    }

    public String getDescricaoTipo() {
        return descricaoTipo;
    }

    public int getCodigoTipo() {
        return codigoTipo;
    }

    /**
     * Compares both descriptions lower-cased, so "spot" and "SPOT" both give SPOT. A null or
     * unmatched text, e.g. "frota", yields FIXO.
     */
    public static TipoFrota buscarPelaDescricao (final String descricaoTipo) {
       TipoFrota frota = FIXO;

        if (descricaoTipo == null)
            return  frota;

        for (TipoFrota frota1 : TipoFrota.values()) {
            if(frota1.descricaoTipo.toLowerCase().equals(descricaoTipo.toLowerCase())){
                frota = frota1;
                break;
            }
        }
       return frota;
    }

}

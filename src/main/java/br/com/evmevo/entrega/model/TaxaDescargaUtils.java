/*
 * Checks whether a TaxaDescarga counts as valid unloading-fee data.
 */
package br.com.evmevo.entrega.model;

import br.com.evmevo.entrega.core.common.AuthHelper;

public class TaxaDescargaUtils {

    /**
     * Null data is invalid. Otherwise the data is valid if a fee is flagged, any average is
     * non-zero, or the AuthHelper setting maps to NENHUMA or AVISAR. For example, setting 2
     * (BLOQUEAR) with all averages at zero gives false.
     */
    public static boolean isTaxaValida(final TaxaDescarga taxaDescarga) {
        TipoAusenciaDivergenciaEnum tipoAusenciaTaxaDescarga = TipoAusenciaDivergenciaEnum.getTipo(AuthHelper.getTipoAusenciaTaxaDescarga());
        return taxaDescarga != null && (taxaDescarga.isPossuiTaxaDescarga() ||
                (tipoAusenciaTaxaDescarga != null && tipoAusenciaTaxaDescarga != TipoAusenciaDivergenciaEnum.BLOQUEAR) ||
                (taxaDescarga.getValorMedioCaixa() != 0) ||
                (taxaDescarga.getValorMedioPalete() != 0) ||
                (taxaDescarga.getValorMedioEntrega() != 0));
    }

}

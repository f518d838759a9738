/*
 * Holds unloading-fee data as a row of the TAXA_DESCARGA table mapped by ORMLite and as an object
 * mapped by Gson. It records whether a fee exists, whether the fee question was answered, average
 * values per box, pallet and delivery, and two deprecated nullable type codes. Plain getters and
 * setters carry every value. TaxaDescargaUtils.isTaxaValida reads the fee flag and the three
 * averages to decide whether the data is acceptable.
 */
package br.com.evmevo.entrega.model;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = TaxaDescarga.TABLE_NAME)
public class TaxaDescarga extends BaseSerializable<TaxaDescarga> {

    public static final String TABLE_NAME = "TAXA_DESCARGA";

    public static final String COLUMN_POSSUI_TAXA_DESCARGA = "POSSUI_TAXA_DESCARGA";
    public static final String COLUMN_TIPO_DIVERGENCIA_TAXA_DESCARGA = "TIPO_DIVERGENCIA_TAXA_DESCARGA";
    public static final String COLUMN_TIPO_AUSENCIA_TAXA_DESCARGA = "TIPO_AUSENCIA_TAXA_DESCARGA";
    public static final String COLUMN_VALOR_MEDIO_CAIXA = "VALOR_MEDIO_CAIXA";
    public static final String COLUMN_VALOR_MEDIO_PALETE = "VALOR_MEDIO_PALETE";
    public static final String COLUMN_VALOR_MEDIO_ENTREGA = "VALOR_MEDIO_ENTREGA";
    public static final String COLUMN_TAXA_DESCARGA_RESPONDIDA = "TAXA_DESCARGA_RESPONDIDA";

    /**
     * Primitive fields default to false or 0.0 when unset. isTaxaValida treats a true
     * possuiTaxaDescarga or any non-zero average as a valid fee.
     */
    @DatabaseField(columnName = COLUMN_POSSUI_TAXA_DESCARGA)
    private boolean possuiTaxaDescarga;

    @DatabaseField(columnName = COLUMN_VALOR_MEDIO_CAIXA)
    private double valorMedioCaixa;

    @DatabaseField(columnName = COLUMN_VALOR_MEDIO_PALETE)
    private double valorMedioPalete;

    @DatabaseField(columnName = COLUMN_VALOR_MEDIO_ENTREGA)
    private double valorMedioEntrega;

    @SerializedName("TipoAusenciaTaxaDescarga")
    @DatabaseField(columnName = COLUMN_TIPO_AUSENCIA_TAXA_DESCARGA)
    @Deprecated
    private Short tipoAusenciaTaxaDescarga;

    @SerializedName("TipoDivergenciaTaxaDescarga")
    @DatabaseField(columnName = COLUMN_TIPO_DIVERGENCIA_TAXA_DESCARGA)
    @Deprecated
    private Short tipoDivergenciaTaxaDescarga;

    /**
     * This flag is independent of possuiTaxaDescarga. Nothing in this class keeps the two flags
     * consistent, and isTaxaValida does not read this one.
     */
    @DatabaseField(columnName = COLUMN_TAXA_DESCARGA_RESPONDIDA)
    private boolean taxaDescargaRespondida;

    public boolean isPossuiTaxaDescarga() {
        return possuiTaxaDescarga;
    }

    public void setPossuiTaxaDescarga(final boolean possuiTaxaDescarga) {
        this.possuiTaxaDescarga = possuiTaxaDescarga;
    }

    public double getValorMedioCaixa() {
        return valorMedioCaixa;
    }

    public void setValorMedioCaixa(final double valorMedioCaixa) {
        this.valorMedioCaixa = valorMedioCaixa;
    }

    public double getValorMedioPalete() {
        return valorMedioPalete;
    }

    public void setValorMedioPalete(final double valorMedioPalete) {
        this.valorMedioPalete = valorMedioPalete;
    }

    public double getValorMedioEntrega() {
        return valorMedioEntrega;
    }

    public void setValorMedioEntrega(final double valorMedioEntrega) {
        this.valorMedioEntrega = valorMedioEntrega;
    }

    @Deprecated
    public Short getTipoAusenciaTaxaDescarga() {
        return tipoAusenciaTaxaDescarga;
    }

    @Deprecated
    public void setTipoAusenciaTaxaDescarga(final Short tipoAusenciaTaxaDescarga) {
        this.tipoAusenciaTaxaDescarga = tipoAusenciaTaxaDescarga;
    }

    @Deprecated
    public Short getTipoDivergenciaTaxaDescarga() {
        return tipoDivergenciaTaxaDescarga;
    }

    @Deprecated
    public void setTipoDivergenciaTaxaDescarga(final Short tipoDivergenciaTaxaDescarga) {
        this.tipoDivergenciaTaxaDescarga = tipoDivergenciaTaxaDescarga;
    }

    public boolean isTaxaDescargaRespondida() {
        return taxaDescargaRespondida;
    }

    public void setTaxaDescargaRespondida(boolean taxaDescargaRespondida) {
        this.taxaDescargaRespondida = taxaDescargaRespondida;
    }
}

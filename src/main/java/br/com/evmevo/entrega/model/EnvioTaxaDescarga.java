/*
 * Holds one ENVIO_TAXA_DESCARGA row for ORMLite, with each annotated field mapped to a column
 * named by the public constants, so queries can reuse those names instead of literal strings. The
 * class is a plain bean: setters store values as given and getters return them, with no
 * validation, conversion or computed totals. caminhoArquivo is the only field without a column, so
 * it exists in memory only.
 */
package br.com.evmevo.entrega.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = EnvioTaxaDescarga.TABLE_NAME)
public class EnvioTaxaDescarga extends BaseSerializable<EnvioTaxaDescarga> {

    public static final String TABLE_NAME = "ENVIO_TAXA_DESCARGA";
    public static final String COLUMN_COD_MOTORISTA = "COD_MOTORISTA";
    public static final String COLUMN_COD_ENTREGA = "COD_ENTREGA";
    public static final String COLUMN_ID_TIPO_TAXA_DESCARGA = "ID_TIPO_TAXA_DESCARGA";
    public static final String COLUMN_VALOR_TOTAL = "VALOR_TOTAL";
    public static final String COLUMN_VALOR_UNITARIO = "VALOR_UNITARIO";
    public static final String COLUMN_DATA = "DATA";
    public static final String COLUMN_NOME_CLIENTE = "NOME_CLIENTE";

    @DatabaseField(columnName = COLUMN_COD_MOTORISTA)
    private String codigoMotorista;

    @DatabaseField(columnName = COLUMN_COD_ENTREGA)
    private long codigoEntrega;

    @DatabaseField(columnName = COLUMN_ID_TIPO_TAXA_DESCARGA)
    private int tipoTaxaDescarga;

    private String caminhoArquivo;

    /**
     * valorTotal and valorUnitario are stored as independent doubles; nothing in this class
     * derives one from the other, so changing one leaves the other as it was.
     */
    @DatabaseField(columnName = COLUMN_VALOR_TOTAL)
    private double valorTotal;

    @DatabaseField(columnName = COLUMN_VALOR_UNITARIO)
    private double valorUnitario;

    @DatabaseField(columnName = COLUMN_NOME_CLIENTE)
    private String nomeCliente;

    /**
     * The date is kept as a String, so its format is whatever the caller supplies, and sorting or
     * comparing on this column is textual rather than chronological.
     */
    @DatabaseField(columnName = COLUMN_DATA)
    private String data;

    public String getCodigoMotorista() {
        return codigoMotorista;
    }

    public void setCodigoMotorista(String codigoMotorista) {
        this.codigoMotorista = codigoMotorista;
    }

    public long getCodigoEntrega() {
        return codigoEntrega;
    }

    public void setCodigoEntrega(long codigoEntrega) {
        this.codigoEntrega = codigoEntrega;
    }

    public int getTipoTaxaDescarga() {
        return tipoTaxaDescarga;
    }

    public void setTipoTaxaDescarga(int tipoTaxaDescarga) {
        this.tipoTaxaDescarga = tipoTaxaDescarga;
    }

    public String getCaminhoArquivo() {
        return caminhoArquivo;
    }

    public void setCaminhoArquivo(String caminhoArquivo) {
        this.caminhoArquivo = caminhoArquivo;
    }

    public double getValorTotal() {
        return valorTotal;
    }

    public void setValorTotal(double valorTotal) {
        this.valorTotal = valorTotal;
    }

    public double getValorUnitario() {
        return valorUnitario;
    }

    public void setValorUnitario(double valorUnitario) {
        this.valorUnitario = valorUnitario;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getNomeCliente() {
        return nomeCliente;
    }

    public void setNomeCliente(String nomeCliente) {
        this.nomeCliente = nomeCliente;
    }
}

/*
 * Persists ordering records in ENTREGA_ORDENACAO, each tied to a delivery by codigoEntrega and to
 * a client by codigoCliente, with the ordering date and expected arrival kept as text. The table
 * name comes from TABLE_NAME, so the annotation and the constant always match. An optional
 * Ocorrencia row is attached through a foreign column.
 */
package br.com.evmevo.entrega.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = EntregaOrdenacao.TABLE_NAME)
public class EntregaOrdenacao extends BaseSerializable<EntregaOrdenacao> {

    public static final String TABLE_NAME = "ENTREGA_ORDENACAO";

    public static final String COLUMN_DATA_ORDENACAO = "DATA_ORDENACAO";
    public static final String COLUMN_COD_ENTREGA = "COD_ENTREGA";
    public static final String COLUMN_DATA_PREVISAO_CHEGADA = "DATA_PREVISAO_CHEGADA";
    public static final String COLUMN_CODIGO_STATUS_ENTREGA = "CODIGO_STATUS_ENTREGA";
    public static final String COLUMN_CODIGO_CLIENTE = "CODLGO_CLIENTE";
    public static final String COLUMN_COD_OCORRENCIA = "COD_OCORRENCIA";

    @DatabaseField(columnName = COLUMN_COD_ENTREGA)
    private long codigoEntrega;

    /**
     * Held as a String, so ordering by this column in SQL compares text rather than dates.
     */
    @DatabaseField(columnName = COLUMN_DATA_ORDENACAO)
    private String dataOrdenacao;

    @DatabaseField(columnName = COLUMN_DATA_PREVISAO_CHEGADA)
    private String previsaoChegada;

    @DatabaseField(columnName = COLUMN_CODIGO_STATUS_ENTREGA)
    private int codigoStatusEntrega;

    @DatabaseField(columnName = COLUMN_CODIGO_CLIENTE)
    private long codigoCliente;

    /**
     * Optional foreign row. canBeNull lets COD_OCORRENCIA be empty, foreignAutoRefresh loads the
     * Ocorrencia when an id is present, and transient keeps it out of Gson and Java serialization.
     * It has no accessor, so callers use the public field.
     */
    @DatabaseField(canBeNull = true, columnName = COLUMN_COD_OCORRENCIA, foreign = true, foreignAutoRefresh = true)
    public transient Ocorrencia ocorrencia;

    /**
     * No-argument constructor that ORMLite uses to build rows.
     */
    public EntregaOrdenacao() {
    }

    public long getCodigoEntrega() {
        return codigoEntrega;
    }

    public void setCodigoEntrega(long codigoEntrega) {
        this.codigoEntrega = codigoEntrega;
    }

    public String getDataOrdenacao() {
        return dataOrdenacao;
    }

    public void setDataOrdenacao(String dataOrdenacao) {
        this.dataOrdenacao = dataOrdenacao;
    }

    public String getPrevisaoChegada() {
        return previsaoChegada;
    }

    public void setPrevisaoChegada(String previsaoChegada) {
        this.previsaoChegada = previsaoChegada;
    }

    public int getCodigoStatusEntrega() {
        return codigoStatusEntrega;
    }

    public void setCodigoStatusEntrega(int codigoStatusEntrega) {
        this.codigoStatusEntrega = codigoStatusEntrega;
    }

    public long getCodigoCliente() {
        return codigoCliente;
    }

    public void setCodigoCliente(long codigoCliente) {
        this.codigoCliente = codigoCliente;
    }
}

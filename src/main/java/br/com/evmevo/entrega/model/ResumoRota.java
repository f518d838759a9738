/*
 * Holds one delivery of a route summary as a row of the RESUMO_ROTA table, mapped field by field
 * through ORMLite annotations, with each column name kept as a public constant and reused in its
 * annotation. Besides the base class it implements Serializable, and every field is a primitive or
 * a String, so an instance can pass whole through standard Java serialization. No field carries a
 * SerializedName.
 */
package br.com.evmevo.entrega.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = ResumoRota.TABLE_NAME)
public class ResumoRota extends BaseSerializable<ResumoRota> implements Serializable {

     public static final String TABLE_NAME                              = "RESUMO_ROTA";
     public static final String COLUMN_CODIGO_CLIENTE_NEGOCIO           = "CODIGO_CLIENTE_NEGOCIO";
     public static final String COLUMN_COD_ENTREGA                      = "COD_ENTREGA";
     public static final String COLUMN_NOME_CLIENTE                     = "NOME_CLIENTE";
     public static final String COLUMN_ENDERECO_CLIENTE                 = "ENDERECO";
     public static final String COLUMN_VALOR_ENTREGA                    = "VALOR_ENTREGA";
     public static final String COLUMN_VOLUME_ENTREGA                   = "VOLUME_ENTREGA";
     public static final String COLUMN_STATUS                           = "STATUS";
     public static final String COLUMN_ID_ENTREGA                       = "ID_ENTREGA";
     public static final String COD_TAXA_DESCARGA                       = "COD_TAXA_DESCARGA";
     public static final String COLUMN_TAXA_DESCARGA_RESPONDIDA         = "TAXA_DESCARGA_RESPONDIDA";

    @DatabaseField(columnName = COLUMN_ID_ENTREGA)
    private long idEntrega;

    @DatabaseField(columnName = COLUMN_COD_ENTREGA)
    private long codigoEntrega;

    @DatabaseField(columnName = COLUMN_CODIGO_CLIENTE_NEGOCIO)
    private long CodigoClienteNegocio;

    @DatabaseField(columnName = COLUMN_NOME_CLIENTE)
    private String nomeCliente;

    @DatabaseField(columnName = COLUMN_ENDERECO_CLIENTE)
    private String enderecoCliente;

    /**
     * Value and volume are stored as text, so they are persisted in whatever format they are given
     * and no arithmetic is done on them here.
     */
    @DatabaseField(columnName = COLUMN_VALOR_ENTREGA)
    private String valorEntrega;

    @DatabaseField(columnName = COLUMN_VOLUME_ENTREGA)
    private String volumeEntrega;

    @DatabaseField(columnName = COLUMN_STATUS)
    private int status;

    /**
     * Stays 0 until set, so a row saved without a discharge fee code stores 0 in this column
     * rather than NULL.
     */
    @DatabaseField(columnName = COD_TAXA_DESCARGA)
    private long codigoTaxaDescarga;

    /**
     * A primitive boolean, so a new instance reads as not answered until
     * setTaxaDescargaRespondida(true) is called.
     */
    @DatabaseField(columnName = COLUMN_TAXA_DESCARGA_RESPONDIDA)
    private boolean taxaDescargaRespondida;

    /**
     * ORMLite builds the objects for rows read from the table through a no-argument constructor,
     * so this one must stay even if other constructors are added.
     */
    public ResumoRota() { }

    public long getIdEntrega() {
        return idEntrega;
    }

    public void setIdEntrega(long idEntrega) {
        this.idEntrega = idEntrega;
    }

    public long getCodigoEntrega() {
        return codigoEntrega;
    }

    public void setCodigoEntrega(long codigoEntrega) {
        this.codigoEntrega = codigoEntrega;
    }

    public long getCodigoClienteNegocio() {
        return CodigoClienteNegocio;
    }

    /**
     * The field name starts with a capital letter and the parameter does not, so the plain
     * assignment targets the field without needing this.
     */
    public void setCodigoClienteNegocio(long codigoClienteNegocio) {
        CodigoClienteNegocio = codigoClienteNegocio;
    }

    public String getNomeCliente() {
        return nomeCliente;
    }

    public void setNomeCliente(String nomeCliente) {
        this.nomeCliente = nomeCliente;
    }

    public String getEnderecoCliente() {
        return enderecoCliente;
    }

    public void setEnderecoCliente(String enderecoCliente) {
        this.enderecoCliente = enderecoCliente;
    }

    public String getValorEntrega() {
        return valorEntrega;
    }

    public void setValorEntrega(String valorEntrega) {
        this.valorEntrega = valorEntrega;
    }

    public String getVolumeEntrega() {
        return volumeEntrega;
    }

    public void setVolumeEntrega(String volumeEntrega) {
        this.volumeEntrega = volumeEntrega;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getCodigoTaxaDescarga() {
        return codigoTaxaDescarga;
    }

    public void setCodigoTaxaDescarga(long codigoTaxaDescarga) {
        this.codigoTaxaDescarga = codigoTaxaDescarga;
    }

    public boolean isTaxaDescargaRespondida() {
        return taxaDescargaRespondida;
    }

    public void setTaxaDescargaRespondida(boolean taxaDescargaRespondida) {
        this.taxaDescargaRespondida = taxaDescargaRespondida;
    }

}

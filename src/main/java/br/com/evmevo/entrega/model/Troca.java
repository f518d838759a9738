/*
 * Models an exchange/replacement request and its items, mapped to JSON by Gson and to columns by
 * ORMLite, with the items held in an eager foreign collection. The constructor guarantees an empty
 * item list, and getItensTrocaReposicao hands out copies. getStatus turns the numeric request
 * status into a Portuguese label.
 */
package br.com.evmevo.entrega.model;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

@SuppressWarnings("unused")
public class Troca extends BaseSerializable<Troca> implements Serializable {

    public static final String TABLE_NAME = "TROCA";

    public static final String COLUMN_COD_TROCA = "COD_TROCA";
    public static final String COLUMN_COD_TROCA_NEGOCIO = "COD_TROCA_NEGOCIO";
    public static final String COLUMN_DATA_SOLICITACAO = "DATA_SOLICITACAO";
    public static final String COLUMN_STATUS = "STATUS_SOLICITACAO";
    public static final String COLUMN_CODIGO_CLIENTE_NEGOCIO = "CODIGO_CLIENTE_NEGOCIO";

    @SerializedName("CodigoTrocaReposicao")
    @DatabaseField(columnName = COLUMN_COD_TROCA)
    private Integer codigoTrocaReposicao;

    @SerializedName("CodigoClienteNegocio")
    @DatabaseField(columnName = Troca.COLUMN_CODIGO_CLIENTE_NEGOCIO)
    private Integer codigoClienteNegocio;

    @SerializedName("CodigoTrocaReposicaoNegocio")
    @DatabaseField(columnName = Troca.COLUMN_COD_TROCA_NEGOCIO)
    private Integer codigoTrocaReposicaoNegocio;

    @SerializedName("DataSolicitacao")
    @DatabaseField(columnName = COLUMN_DATA_SOLICITACAO)
    private String dataSolicitacao;

    /**
     * Starts at -1, so an object built without a status reports "Pendente" from getStatus instead
     * of failing on null unboxing.
     */
    @SerializedName("StatusSolicitacao")
    @DatabaseField(columnName = COLUMN_STATUS)
    private Integer statusSolicitacao = -1;

    /**
     * ORMLite fills this eager foreign collection when the row is read. The field starts null, and
     * the constructor replaces it with an empty list.
     */
    @SerializedName("ItensTrocaReposicao")
    @ForeignCollectionField(eager = true)
    private Collection<ItemTrocaReposicao> itensTrocaReposicao = null;
    private String codigoRota;
    private String codigoUnidadeNegocio;
    private String codigoUnidadeNegocioCliente;

    /**
     * Field initializers run before the constructor body, so itensTrocaReposicao is always null
     * here and the check always creates a new ArrayList.
     */
    public Troca() {
        if (itensTrocaReposicao == null) {
            itensTrocaReposicao = new ArrayList<>();
        }
    }

    public Integer getCodigoTrocaReposicao() {
        return codigoTrocaReposicao;
    }

    public void setCodigoTrocaReposicao(Integer codigoTrocaReposicao) {
        this.codigoTrocaReposicao = codigoTrocaReposicao;
    }

    public Integer getCodigoClienteNegocio() {
        return codigoClienteNegocio;
    }

    public void setCodigoClienteNegocio(Integer codigoClienteNegocio) {
        this.codigoClienteNegocio = codigoClienteNegocio;
    }

    public String getDataSolicitacao() {
        return dataSolicitacao;
    }

    public void setDataSolicitacao(String dataSolicitacao) {
        this.dataSolicitacao = dataSolicitacao;
    }

    public Integer getStatusSolicitacao() {
        return statusSolicitacao;
    }

    public void setStatusSolicitacao(Integer statusSolicitacao) {
        this.statusSolicitacao = statusSolicitacao;
    }

    /**
     * Returns a new ArrayList copy, so callers can change it without touching the stored items.
     * The stored collection must be non-null, because the ArrayList constructor rejects null.
     */
    public List<ItemTrocaReposicao> getItensTrocaReposicao() {
        return new ArrayList<>(this.itensTrocaReposicao);
    }

    /**
     * Stores the given list itself rather than a copy, so later changes the caller makes to that
     * list show up here.
     */
    public void setItensTrocaReposicao(List<ItemTrocaReposicao> itensTrocaReposicao) {
        this.itensTrocaReposicao = itensTrocaReposicao;
    }

    public Integer getCodigoTrocaReposicaoNegocio() {
        return codigoTrocaReposicaoNegocio;
    }

    public void setCodigoTrocaReposicaoNegocio(Integer codigoTrocaReposicaoNegocio) {
        this.codigoTrocaReposicaoNegocio = codigoTrocaReposicaoNegocio;
    }

    public String getCodigoRota() {
        return codigoRota;
    }

    public void setCodigoRota(String codigoRota) {
        this.codigoRota = codigoRota;
    }

    public String getCodigoUnidadeNegocio() {
        return codigoUnidadeNegocio;
    }

    public void setCodigoUnidadeNegocio(String codigoUnidadeNegocio) {
        this.codigoUnidadeNegocio = codigoUnidadeNegocio;
    }

    public String getCodigoUnidadeNegocioCliente() {
        return codigoUnidadeNegocioCliente;
    }

    public void setCodigoUnidadeNegocioCliente(String codigoUnidadeNegocioCliente) {
        this.codigoUnidadeNegocioCliente = codigoUnidadeNegocioCliente;
    }

    /**
     * The switch unboxes statusSolicitacao, so the status must not be null. Codes 0, 6 and 8 map
     * to "Erro", and codes 2 to 5 map to their own labels. Any other value, including the default
     * -1 and codes 1 and 7, maps to "Pendente".
     */
    public String getStatus() {
        switch (statusSolicitacao) {
            case 2:
                return "Aprovado";
            case 3:
                return "Reprovado";
            case 4:
                return "Geração do Pedido";
            case 5:
                return "Emissão da Nota Fiscal";
            case 0:
            case 6:
            case 8:
                return "Erro";
            default:
                return "Pendente";
        }
    }
}

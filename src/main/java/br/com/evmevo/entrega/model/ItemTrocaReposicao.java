/*
 * Represents one product line of an exchange (Troca). Product code, justification code, quantity
 * and unit are mapped both to columns and to JSON keys. sku and motivo stay in memory only, with
 * no column behind them. The owning Troca is linked through COD_TROCA and is never nested in the
 * JSON of an item.
 */
package br.com.evmevo.entrega.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class ItemTrocaReposicao extends BaseSerializable<ItemTrocaReposicao> implements Serializable{
    public static final String TABLE_NAME = "ITENS_TROCA";
    public static final String COLUMN_COD_TROCA = "COD_TROCA";
    public static final String COLUMN_COD_PRODUTO_NEGOCIO = "COD_PRODUTO_NEGOCIO";
    public static final String COLUMN_COD_JUSTIFICATIVA_NEGOCIO = "COD_JUSTIFICATIVA";
    public static final String COLUMN_QTD = "QUANTIDADE";
    public static final String COLUMN_UNIDADE = "UNIDADE_MEDIDA";

    /**
     * No-argument constructor so ORMLite and Gson can create instances by reflection before
     * filling the fields.
     */
    public ItemTrocaReposicao() {
    }

    /**
     * Builds an item without sku or parent Troca; those and motivo stay null until their setters
     * run, so saving it before setTroca leaves COD_TROCA null, which canBeNull allows.
     */
    public ItemTrocaReposicao( Integer codigoProdutoNegocio, Integer codigoJustificativaNegocio, Integer quantidade, String unidadeMedida) {
        this.codigoProdutoNegocio = codigoProdutoNegocio;
        this.codigoJustificativaNegocio = codigoJustificativaNegocio;
        this.quantidade = quantidade;
        this.unidadeMedida = unidadeMedida;
    }

    /**
     * Same as the four-value form but also sets sku and the owning Troca; motivo still stays null.
     */
    public ItemTrocaReposicao( Integer codigoProdutoNegocio, Integer codigoJustificativaNegocio, Integer quantidade, String unidadeMedida, String sku,Troca troca) {
        this.codigoProdutoNegocio = codigoProdutoNegocio;
        this.codigoJustificativaNegocio = codigoJustificativaNegocio;
        this.quantidade = quantidade;
        this.unidadeMedida = unidadeMedida;
        this.sku = sku;
        this.troca = troca;
    }



    /**
     * foreignAutoRefresh is false, so a loaded item's Troca holds only the id from COD_TROCA until
     * it is refreshed through its own DAO. transient keeps the parent out of Java serialization
     * and Gson output.
     */
    @DatabaseField(columnName = COLUMN_COD_TROCA,foreign = true, canBeNull = true, foreignAutoRefresh = false)
    private transient Troca troca;

    @Expose
    @SerializedName("CodigoProdutoNegocio")
    @DatabaseField(columnName = ItemTrocaReposicao.COLUMN_COD_PRODUTO_NEGOCIO )
    private Integer codigoProdutoNegocio;

    @Expose
    @SerializedName("CodigoJustificativaNegocio")
    @DatabaseField(columnName = ItemTrocaReposicao.COLUMN_COD_JUSTIFICATIVA_NEGOCIO)
    private Integer codigoJustificativaNegocio;

    @Expose
    @SerializedName("Quantidade")
    @DatabaseField(columnName = ItemTrocaReposicao.COLUMN_QTD)
    private Integer quantidade;

    @Expose
    @SerializedName("Unidade")
    @DatabaseField(columnName = ItemTrocaReposicao.COLUMN_UNIDADE)
    private String unidadeMedida;

    private String sku;

    private String motivo;

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getMotivo() {
        return motivo;
    }

    public void setMotivo(String motivo) {
        this.motivo = motivo;
    }

    public String getUnidadeMedida() {
        return unidadeMedida;
    }

    public void setUnidadeMedida(String unidadeMedida) {
        this.unidadeMedida = unidadeMedida;
    }

    public Integer getCodigoProdutoNegocio() {
        return codigoProdutoNegocio;
    }

    public void setCodigoProdutoNegocio(Integer codigoProdutoNegocio) {
        this.codigoProdutoNegocio = codigoProdutoNegocio;
    }

    public Integer getCodigoJustificativaNegocio() {
        return codigoJustificativaNegocio;
    }

    public void setCodigoJustificativaNegocio(Integer codigoJustificativaNegocio) {
        this.codigoJustificativaNegocio = codigoJustificativaNegocio;
    }

    public Integer getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(Integer quantidade) {
        this.quantidade = quantidade;
    }

    public Troca getTroca() {
        return troca;
    }

    public void setTroca(Troca troca) {
        this.troca = troca;
    }
}

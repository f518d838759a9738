/*
 * Represents one line item that maps to JSON keys through Gson @SerializedName and to columns
 * named by the constants through ORMLite. An item may point to its NotaFiscal through a foreign
 * column. Quantity and unit are kept as strings exactly as received, and codigoProdutoNegocio and
 * comodatavel appear in JSON only, so the stored row and the JSON form do not carry the same data.
 */
package br.com.evmevo.entrega.model;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class ItemNotaFiscal extends BaseSerializable<ItemNotaFiscal> implements Serializable {

    public static final String TABLE_NAME = "itemnotafiscal";
    public final static String COLUMN_COD_ITEM_NF = "COD_ITEM_NOTA_FISCAL";
    public final static String COLUMN_COD_NOTA_FISCAL = "COD_NOTA_FISCAL";
    public final static String COLUMN_DESCRICAO_ITEM = "DESCRICAO_ITEM";
    public final static String COLUMN_QUANTIDADE_ITEM = "QTD_ITEM";
    public final static String COLUMN_SITUACAO_DEVOLUCAO = "SITUACAO_DEVOLUCAO";
    public final static String COLUMN_COD_MOTIVO_DEVO = "COD_MOTIVO_DEVOLUCAO";
    public final static String COLUMN_UNIDATE_ITEM = "UNIDADE_ITEM";
    public final static String COLUMN_ITEM_DEVOLVIDO = "ITEM_DEVOLVIDO";
    public final static String COLUMN_STATUS_DEVOLUCAO = "STATUS_DEVOLUCAO";


    @SerializedName("CodigoItemNF")
    @DatabaseField(columnName = COLUMN_COD_ITEM_NF)
    public long codigoItemNF;


    @SerializedName("DescricaoItemNF")
    @DatabaseField(columnName = COLUMN_DESCRICAO_ITEM)
    public String descricaoItemNF;

    /**
     * Quantity is a String, so no arithmetic happens here; a value such as "10" is stored exactly
     * as it arrived.
     */
    @SerializedName("QuantidadeItemNF")
    @DatabaseField(columnName = COLUMN_QUANTIDADE_ITEM)
    public String quantidadeItemNF;

    @SerializedName("UnidadeItemNF")
    @DatabaseField(columnName = COLUMN_UNIDATE_ITEM)
    public String unidadeItemNF;

    @DatabaseField(columnName = COLUMN_SITUACAO_DEVOLUCAO)
    public Short situacao;

    @SerializedName("CodigoMotivoDevolucaoItemNF")
    @DatabaseField(columnName = COLUMN_COD_MOTIVO_DEVO)
    public Long codigoMotivoDevolucaoItemNF;

    @SerializedName("ItemDevolvido")
    @DatabaseField(columnName = COLUMN_ITEM_DEVOLVIDO)
    public String itemDevolvido;

    /**
     * Can be null both in storage and in JSON; reading it through getStatusDevolucaoItemNF turns
     * null into 0.
     */
    @SerializedName("StatusDevolucaoItemNF")
    @DatabaseField(columnName = COLUMN_STATUS_DEVOLUCAO)
    public Short statusDevolucaoItemNF;

    @SerializedName("CodigoProdutoNegocio")
    public Long codigoProdutoNegocio;

    @SerializedName("Comodatavel")
    public Boolean comodatavel;


    /**
     * Stores the NotaFiscal id in COD_NOTA_FISCAL; with foreignAutoRefresh set, ORMLite loads the
     * full NotaFiscal each time an item is read, which adds a query per item.
     */
    @DatabaseField(canBeNull = true, foreign = true, foreignAutoRefresh = true, columnName = COLUMN_COD_NOTA_FISCAL)
    public NotaFiscal notaFiscal;

    /**
     * No-argument constructor that ORMLite needs, and that Gson uses when present, to create
     * instances before filling fields by reflection.
     */
    public ItemNotaFiscal(){

    }

    public ItemNotaFiscal(long codigoItemNF, String descricaoItemNF, String quantidadeItemNF, String unidadeItemNF) {
        this.codigoItemNF = codigoItemNF;
        this.descricaoItemNF = descricaoItemNF;
        this.quantidadeItemNF = quantidadeItemNF;
        this.unidadeItemNF = unidadeItemNF;
    }

    public ItemNotaFiscal(long codigoItemNF, String descricaoItemNF, String quantidadeItemNF, String unidadeItemNF, Short statusDevolucaoItemNF, Long codigoProdutoNegocio, Boolean comodatavel){
        this.codigoItemNF = codigoItemNF;
        this.descricaoItemNF = descricaoItemNF;
        this.quantidadeItemNF = quantidadeItemNF;
        this.unidadeItemNF = unidadeItemNF;
        this.statusDevolucaoItemNF = statusDevolucaoItemNF;
        this.codigoProdutoNegocio = codigoProdutoNegocio;
        this.comodatavel = comodatavel;
    }

    public NotaFiscal getNotaFiscal() {
        return notaFiscal;
    }

    public void setNotaFiscal(NotaFiscal notaFiscal) {
        this.notaFiscal = notaFiscal;
    }

    public Short getStatusDevolucaoItemNF() {
        // Null becomes 0: the int constant 0 fits in a short, so the conditional has type short
        // and is boxed on return. Callers therefore never receive null; an item with no status
        // yields 0.
        return statusDevolucaoItemNF == null ? 0 : statusDevolucaoItemNF;
    }

    public void setStatusDevolucaoItemNF(Short statusDevolucaoItemNF) {
        this.statusDevolucaoItemNF = statusDevolucaoItemNF;
    }

    public Long getCodigoMotivoDevolucaoItemNF() {
        return codigoMotivoDevolucaoItemNF;
    }

    public void setCodigoMotivoDevolucaoItemNF(Long codigoMotivoDevolucaoItemNF) {
        this.codigoMotivoDevolucaoItemNF = codigoMotivoDevolucaoItemNF;
    }

    public String getItemDevolvido() {
        return itemDevolvido;
    }

    public void setItemDevolvido(String itemDevolvido) {
        this.itemDevolvido = itemDevolvido;
    }

    public String getUnidadeItemNF() {
        return unidadeItemNF;
    }

    public void setUnidadeItemNF(String unidadeItemNF) {
        this.unidadeItemNF = unidadeItemNF;
    }

    public String getQuantidadeItemNF() {
        return quantidadeItemNF;
    }

    public void setQuantidadeItemNF(String quantidadeItemNF) {
        this.quantidadeItemNF = quantidadeItemNF;
    }

    public String getDescricaoItemNF() {
        return descricaoItemNF;
    }

    public void setDescricaoItemNF(String descricaoItemNF) {
        this.descricaoItemNF = descricaoItemNF;
    }

    public long getCodigoItemNF() {
        return codigoItemNF;
    }

    public void setCodigoItemNF(long codigoItemNF) {
        this.codigoItemNF = codigoItemNF;
    }

    public Long getCodigoProdutoNegocio() {
        return codigoProdutoNegocio;
    }

    public void setCodigoProdutoNegocio(Long codigoProdutoNegocio) {
        this.codigoProdutoNegocio = codigoProdutoNegocio;
    }

    public Boolean getComodatavel() {
        return comodatavel;
    }

    public void setComodatavel(Boolean comodatavel) {
        this.comodatavel = comodatavel;
    }

    @Override
    public String toString() {
        // Prints "obj " followed by the inherited getId() value, for example "obj 5", so log
        // output shows only that id and none of the item fields.
        return "obj " + getId();
    }
}

/*
 * Line item belonging to a Recolha, filled from JSON by Gson and stored by ORMLite in
 * ITEM_RECOLHA_2. Each row keeps its parent's id in the RECOLHA column, which is how Recolha's
 * eager ItensRecolha collection finds its items; the other fields are plain values with getters
 * and setters.
 */
package br.com.evmevo.entrega.model.recolha;

import br.com.evmevo.entrega.model.BaseSerializable;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = ItemRecolha2.TABLE_NAME)
public class ItemRecolha2 extends BaseSerializable<ItemRecolha2> implements Serializable {

    public static final String TABLE_NAME = "ITEM_RECOLHA_2";

    public static final String COLUMN_CODIGO = "CODIGO";
    public static final String COLUMN_CODIGO_MERCADORIA = "CODIGO_MERCADORIA";
    public static final String COLUMN_DESCRICAO = "DESCRICAO";
    public static final String COLUMN_UNIDADE = "UNIDADE";
    public static final String COLUMN_QUANTIDADE = "QUANTIDADE";

    public static final String COLUMN_RECOLHA = "RECOLHA";

    /**
     * Only the parent's id is written here, and foreignAutoRefresh fetches the whole Recolha on
     * read. With no SerializedName, Gson fills it only from a key named recolha, so an item whose
     * JSON lacks that key stays unlinked until setRecolha is called.
     */
    @DatabaseField(canBeNull = true, columnName = COLUMN_RECOLHA, foreign = true,
            foreignAutoRefresh = true)
    public Recolha recolha;

    /**
     * codigo and codigoMercadoria are separate long fields; a missing JSON key leaves either at 0.
     */
    @SerializedName("Codigo")
    @DatabaseField(columnName = COLUMN_CODIGO)
    private long codigo;

    @SerializedName("CodigoMercadoria")
    @DatabaseField(columnName = COLUMN_CODIGO_MERCADORIA)
    private long codigoMercadoria;

    @SerializedName("Descricao")
    @DatabaseField(columnName = COLUMN_DESCRICAO)
    private String descricao;

    @SerializedName("Unidade")
    @DatabaseField(columnName = COLUMN_UNIDADE)
    private String unidade;

    /**
     * Held as an int, so only whole quantities fit.
     */
    @SerializedName("Quantidade")
    @DatabaseField(columnName = COLUMN_QUANTIDADE)
    private int quantidade;

    public long getCodigo() {
        return codigo;
    }

    public void setCodigo(long codigo) {
        this.codigo = codigo;
    }

    public long getCodigoMercadoria() {
        return codigoMercadoria;
    }

    public void setCodigoMercadoria(long codigoMercadoria) {
        this.codigoMercadoria = codigoMercadoria;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getUnidade() {
        return unidade;
    }

    public void setUnidade(String unidade) {
        this.unidade = unidade;
    }

    public int getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(int quantidade) {
        this.quantidade = quantidade;
    }

    public Recolha getRecolha() {
        return recolha;
    }

    public void setRecolha(Recolha recolha) {
        this.recolha = recolha;
    }
}

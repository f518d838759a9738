/*
 * Maps one expected pickup item row of table ITEM_RECOLHA to SQLite through ORMLite and to JSON
 * through Gson, so the same object can be read from a server payload and stored locally. Gson
 * fills the two @SerializedName fields from JSON, while the link to its Entrega and the chosen
 * quantity are set by app code.
 */
package br.com.evmevo.entrega.model;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = ItemRecolha.TABLE_NAME)
public class ItemRecolha extends BaseSerializable<ItemRecolha> implements Serializable {
    public static final String TABLE_NAME = "ITEM_RECOLHA";
    public static final String COLUMN_COD_ITEM_BONUS_AS_NEGOCIO = "COD_ITEM_BONUS_AS_NEGOCIO";
    public static final String COLUMN_QUANTIDADE_ESPERADA_RECOLHA = "QUANTIDADE_ESPERADA_RECOLHA";
    public static final String COLUMN_COD_ENTREGA = "COD_ENTREGA";

    @SerializedName("CodigoItemBonusAsNegocio")
    @DatabaseField(columnName = ItemRecolha.COLUMN_COD_ITEM_BONUS_AS_NEGOCIO)
    private long codigoItemBonusASNegocio;

    @SerializedName("QuantidadeEsperadaRecolha")
    @DatabaseField(columnName = ItemRecolha.COLUMN_QUANTIDADE_ESPERADA_RECOLHA)
    private int quantidadeEsperadaRecolha;

    /**
     * Holds the Entrega id in COD_ENTREGA, and foreignAutoRefresh makes ORMLite load the whole
     * Entrega whenever this item is read. transient keeps the delivery out of Java serialization
     * and Gson's default output, so a serialized item carries no Entrega.
     */
    @DatabaseField(foreign = true, columnName = ItemRecolha.COLUMN_COD_ENTREGA, canBeNull = true, foreignAutoRefresh = true)
    private transient Entrega entrega;

    /**
     * Not a database column, so a quantity set here is lost once the item is reloaded from the
     * table and reads as 0 again.
     */
    private long quantidadeEscolhida;

    public long getCodigoItemBonusASNegocio() {
        return codigoItemBonusASNegocio;
    }

    public void setCodigoItemBonusASNegocio(long codigoItemBonusASNegocio) {
        this.codigoItemBonusASNegocio = codigoItemBonusASNegocio;
    }

    public int getQuantidadeEsperadaRecolha() {
        return quantidadeEsperadaRecolha;
    }

    public void setQuantidadeEsperadaRecolha(int quantidadeEsperadaRecolha) {
        this.quantidadeEsperadaRecolha = quantidadeEsperadaRecolha;
    }

    public Entrega getEntrega() {
        return entrega;
    }

    public void setEntrega(Entrega entrega) {
        this.entrega = entrega;
    }

    public long getQuantidadeEscolhida() {
        return quantidadeEscolhida;
    }

    public void setQuantidadeEscolhida(long quantidadeEscolhida) {
        this.quantidadeEscolhida = quantidadeEscolhida;
    }

}

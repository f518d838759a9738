/*
 * Holds one category record that is stored in CATEGORIA_PDV_CRITICO and read from JSON with
 * lower-camel keys, plus a selected flag kept only in memory. toString returns the description, so
 * any code that renders the object as text, such as string concatenation, shows that text.
 */
package br.com.evmevo.entrega.model;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = CategoriaPdvCritico.TABLE_NAME)
public class CategoriaPdvCritico extends BaseSerializable<CategoriaPdvCritico>implements Serializable {

    public static final String TABLE_NAME = "CATEGORIA_PDV_CRITICO";
    public static final String COLUMN_CODIGO = "CODIGO";
    public static final String COLUMN_CODIGO_TIPO_CATEGORIA = "CODIGO_TIPO_CATEGORIA";
    public static final String COLUMN_DESCRICAO = "DESCRICAO";

    @SerializedName("cdTipocategoria")
    @DatabaseField(columnName = CategoriaPdvCritico.COLUMN_CODIGO_TIPO_CATEGORIA)
    private int codigoTipoCategoria;

    @SerializedName("cdCategoriaPdvCritico")
    @DatabaseField(columnName = CategoriaPdvCritico.COLUMN_CODIGO)
    private long codigoCategoriaPdvCritico;

    @SerializedName("descricao")
    @DatabaseField(columnName = CategoriaPdvCritico.COLUMN_DESCRICAO)
    private String descricao;

    /**
     * Neither persisted nor given a serialized name, so it starts false each time a row is loaded.
     * Under Gson's defaults it still maps to a selected key.
     */
    private boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public long getCodigoCategoriaPdvCritico() {
        return codigoCategoriaPdvCritico;
    }

    public void setCodigoCategoriaPdvCritico(long codigoCategoriaPdvCritico) {
        this.codigoCategoriaPdvCritico = codigoCategoriaPdvCritico;
    }

    public int getCodigoTipoCategoria() {
        return codigoTipoCategoria;
    }

    public void setCodigoTipoCategoria(int codigoTipoCategoria) {
        this.codigoTipoCategoria = codigoTipoCategoria;
    }

    /**
     * Returns descricao unchanged, including null when no description was set or read.
     */
    @Override
    public String toString() {
        return descricao;
    }

}

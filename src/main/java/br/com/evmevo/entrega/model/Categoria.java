/*
 * Represents one row of CATEGORIA and one element of the Categorias JSON array, sitting between
 * Avaliacao and its Pergunta entries. It points up to its Avaliacao through a foreign column and
 * down to its Pergunta rows through an eager collection that ORMLite fills when the row is read.
 */
package br.com.evmevo.entrega.model;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Collection;

@DatabaseTable(tableName = Categoria.TABLE_NAME)
public class Categoria extends BaseSerializable<Categoria> implements Serializable {

    public static final String TABLE_NAME = "CATEGORIA";
    public static final String COLUMN_CATEGORIA = "DESCRICA_CATEGORIA";
    public static final String COLUMN_CODIGO = "CODIGO_CATEGORIA";
    public static final String COLUMN_DATA_PREENCHIMENTO = "DATA_PREENCHIMENTO";

    @SerializedName("Categoria")
    @DatabaseField(columnName = COLUMN_CATEGORIA)
    private String descricao;
    @SerializedName("Perguntas")
    @ForeignCollectionField(eager = true)
    private Collection<Pergunta> perguntas;
    @SerializedName("Codigo")
    @DatabaseField(columnName = COLUMN_CODIGO, canBeNull = false)
    private int codigo;
    /**
     * The foreign column in CATEGORIA reuses the name CODIGO_AVALIACAO. It stores the referenced
     * Avaliacao's id, and foreignAutoRefresh loads the full object on query. Being transient, it
     * is absent from JSON, so it must be set before saving for Avaliacao.categorias to find this
     * row.
     */
    @DatabaseField(canBeNull = true, foreign = true, columnName = Avaliacao.COLUMN_CODIGO, foreignAutoRefresh = true)
    private transient Avaliacao avaliacao;
    @DatabaseField(columnName = Categoria.COLUMN_DATA_PREENCHIMENTO)
    private String dataPreenchimento;

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public Collection<Pergunta> getPerguntas() {
        return perguntas;
    }

    public void setPerguntas(Collection<Pergunta> perguntas) {
        this.perguntas = perguntas;
    }

    public int getCodigo() {
        return codigo;
    }

    public void setCodigo(int codigo) {
        this.codigo = codigo;
    }

    public Avaliacao getAvaliacao() {
        return avaliacao;
    }

    public void setAvaliacao(Avaliacao avaliacao) {
        this.avaliacao = avaliacao;
    }

    public String getDataPreenchimento() {
        return dataPreenchimento;
    }

    public void setDataPreenchimento(String dataPreenchimento) {
        this.dataPreenchimento = dataPreenchimento;
    }
}

/*
 * Maps one row of the ATIVO_GIRO table and one JSON object onto the same fields: ORMLite reads the
 * column annotations and Gson the serialized names. An object parsed from JSON can therefore be
 * handed to ORMLite without copying. Each row holds an item code and two quantity counts, and
 * links to its Ocorrencia.
 */
package br.com.evmevo.entrega.model;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = AtivoDeGiro.TABLE_NAME)
public class AtivoDeGiro extends BaseSerializable<AtivoDeGiro> implements Serializable {

    public static final String TABLE_NAME = "ATIVO_GIRO";
    public static final String COLUMN_COD_OCORRENCIA = "COD_OCORRENCIA";

    public static final String COLUMN_COD_ITEM_BONUS_AS_NEGOCIO = "COD_ITEM_BONUS_AS_NEGOCIO";
    public static final String COLUMN_QUANTIDADE_ITENS_EMPRESTADOS = "QUANTIDADE_ITENS_EMPRESTADOS";
    public static final String COLUMN_QUANTIDADE_ITENS_RECOLHIDOS = "QUANTIDADE_ITENS_RECOLHIDOS";

    @SerializedName("item")
    @DatabaseField(columnName = COLUMN_COD_ITEM_BONUS_AS_NEGOCIO)
    private long item;

    @SerializedName("qtdeEmprestado")
    @DatabaseField(columnName = COLUMN_QUANTIDADE_ITENS_EMPRESTADOS)
    private long qtdeEmprestado;

    @SerializedName("qtdeRecolhido")
    @DatabaseField(columnName = COLUMN_QUANTIDADE_ITENS_RECOLHIDOS)
    private long qtdeRecolhido;

    /**
     * ORMLite stores the referenced Ocorrencia's id in COD_OCORRENCIA, which may be null, and
     * foreignAutoRefresh loads the full object back on query. Being transient, it is left out of
     * Java serialization and, by Gson's default, out of JSON. Incoming JSON never sets it, so it
     * must be assigned before saving for the link to be kept.
     */
    @DatabaseField(columnName = COLUMN_COD_OCORRENCIA, foreign = true, canBeNull = true, foreignAutoRefresh = true)
    public transient Ocorrencia ocorrencia;



    public long getItem() {
        return item;
    }

    public void setItem(long item) {
        this.item = item;
    }

    public long getQtdeEmprestado() {
        return qtdeEmprestado;
    }

    public void setQtdeEmprestado(long qtdeEmprestado) {
        this.qtdeEmprestado = qtdeEmprestado;
    }

    public long getQtdeRecolhido() {
        return qtdeRecolhido;
    }

    public void setQtdeRecolhido(long qtdeRecolhido) {
        this.qtdeRecolhido = qtdeRecolhido;
    }
}

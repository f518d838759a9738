/*
 * Describes one material loaded onto a route, kept in MATERIAL_CARREGADO and filled from JSON keys
 * such as Codigo, CodigoItemBonusAs and Quantidade. Codes, description and loaded quantity come
 * from the payload and are stored. The lent and returned counts and a second description have no
 * column and are set by app code after loading. Each material points to its Rota through
 * CODIGO_ROTA.
 */
package br.com.evmevo.entrega.model;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = MaterialCarregado.TABLE_NAME)
public class MaterialCarregado extends BaseSerializable<MaterialCarregado> implements Serializable {

    // NOME DA TABELA
    public static final String TABLE_NAME = "MATERIAL_CARREGADO";

    public static final String COLUMN_CODIGO_ROTA = "CODIGO_ROTA";
    public static final String COLUMN_COD_ITEM_BONUS_AS = "COD_ITEM_BONUS_AS";
    public static final String COLUMN_COD_ITEM_BONUS_AS_NEGOCIO = "COD_ITEM_BONUS_AS_NEGOCIO";
    public static final String COLUMN_COD_MATERIAL_CARREGADO = "COD_MATERIAL_CARREGADO";
    public static final String COLUMN_DESCRICAO_ITEM_BONUS_AS = "DESCRICAO_ITEM_BONUS_AS";
    public static final String COLUMN_QUANTIDADE = "QUANTIDADE";

    /**
     * Two codes are kept side by side: CodigoItemBonusAs and CodigoItemBonusAsNegocio arrive as
     * separate JSON keys and go to separate columns, and nothing here derives one from the other.
     */
    @SerializedName("CodigoItemBonusAs")
    @DatabaseField(columnName = MaterialCarregado.COLUMN_COD_ITEM_BONUS_AS)
    private long codigoItemBonusAS;

    @SerializedName("CodigoItemBonusAsNegocio")
    @DatabaseField(columnName = MaterialCarregado.COLUMN_COD_ITEM_BONUS_AS_NEGOCIO)
    private long codigoItemBonusASNegocio;

    /**
     * Public as well as reachable through its getter and setter, so code can change it directly;
     * JSON key Codigo maps to column COD_MATERIAL_CARREGADO.
     */
    @SerializedName("Codigo")
    @DatabaseField(columnName = MaterialCarregado.COLUMN_COD_MATERIAL_CARREGADO)
    public long codigoMaterialCarregado;

    @SerializedName("DescricaoItemBonusAs")
    @DatabaseField(columnName = MaterialCarregado.COLUMN_DESCRICAO_ITEM_BONUS_AS)
    private String descricaoItemBonusAS;

    /**
     * Held as int while emprestados and devolvidos are long; arithmetic mixing them promotes
     * quantidade to long, e.g. 5 minus 2L gives 3L.
     */
    @SerializedName("Quantidade")
    @DatabaseField(columnName = MaterialCarregado.COLUMN_QUANTIDADE)
    private int quantidade;

    private long emprestados;
    private long devolvidos;
    private String descricao;

    /**
     * foreignAutoRefresh loads the whole Rota on read, and transient keeps the route out of Java
     * serialization and Gson output.
     */
    @DatabaseField(columnName = COLUMN_CODIGO_ROTA,foreign = true, canBeNull = true, foreignAutoRefresh = true)
    private transient Rota rota;

    public long getCodigoMaterialCarregado() {
        return codigoMaterialCarregado;
    }

    public void setCodigoMaterialCarregado(long codigoMaterialCarregado) {
        this.codigoMaterialCarregado = codigoMaterialCarregado;
    }

    public long getCodigoItemBonusAS() {
        return codigoItemBonusAS;
    }

    public void setCodigoItemBonusAS(long codigoItemBonusAS) {
        this.codigoItemBonusAS = codigoItemBonusAS;
    }

    public long getCodigoItemBonusASNegocio() {
        return codigoItemBonusASNegocio;
    }

    public void setCodigoItemBonusASNegocio(long codigoItemBonusASNegocio) {
        this.codigoItemBonusASNegocio = codigoItemBonusASNegocio;
    }

    public String getDescricaoItemBonusAS() {
        return descricaoItemBonusAS;
    }

    public void setDescricaoItemBonusAS(String descricaoItemBonusAS) {
        this.descricaoItemBonusAS = descricaoItemBonusAS;
    }

    public Rota getRota() {
        return rota;
    }

    public void setRota(Rota rota) {
        this.rota = rota;
    }

    public int getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(int quantidade) {
        this.quantidade = quantidade;
    }

    public long getEmprestados() {
        return emprestados;
    }

    public void setEmprestados(long emprestados) {
        this.emprestados = emprestados;
    }

    public long getDevolvidos() {
        return devolvidos;
    }

    public void setDevolvidos(long devolvidos) {
        this.devolvidos = devolvidos;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }
}

/*
 * ORMLite row and Gson model of a reason for not collecting.
 */
package br.com.evmevo.entrega.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A reason for not collecting the AS bonus items, from BuscarMotivosNaoRecolha. MotivoNaoRecolhaController
 * looks rows up by the column named "COLUMN_CODIGO".
 */
@DatabaseTable(tableName = MotivosNaoRecolha.TABLE_NAME)
public class MotivosNaoRecolha extends BaseSerializable<MotivosNaoRecolha> {

    public static final String TABLE_NAME = "MOTIVOS_NAO_RECOLHA";
    /**
     * The column's name is the literal text COLUMN_CODIGO, not CODIGO as in MotivoPNP and
     * MotivoTroca, so queries must go through this constant.
     */
    public static final String COLUMN_CODIGO = "COLUMN_CODIGO";
    public static final String COLUMN_DESCRICAO = "DESCRICAO";

    /**
     * A primitive long, so a missing code reads as 0.
     */
    @DatabaseField(columnName = COLUMN_CODIGO)
    private long codigo;

    @DatabaseField(columnName = COLUMN_DESCRICAO)
    private String descricao;

    public MotivosNaoRecolha() {
    }

    public long getCodigo() {
        return codigo;
    }

    public void setCodigo(long codigo) {
        this.codigo = codigo;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }
}

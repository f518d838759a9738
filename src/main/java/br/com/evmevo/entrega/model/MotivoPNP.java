/*
 * ORMLite row and Gson model of an unplanned-stop reason; queries must use the column constants.
 */
package br.com.evmevo.entrega.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A reason the driver can give for an unplanned stop (PNP). Looked up by CODIGO.
 */
@DatabaseTable(tableName = MotivoPNP.TABLE_NAME)
public class MotivoPNP extends BaseSerializable<MotivoPNP> {

    public static final String TABLE_NAME = "MOTIVO_PNP";
    public static final String COLUMN_CODIGO = "CODIGO";
    public static final String COLUMN_DESCRICAO = "DESCRICAO";

    /**
     * The column is CODIGO, but Gson reads and writes this value under the key codigoMotivo; an
     * absent value is 0.
     */
    @DatabaseField(columnName = COLUMN_CODIGO)
    private int codigoMotivo;

    @DatabaseField(columnName = COLUMN_DESCRICAO)
    private String descricao;

    public MotivoPNP() {
    }

    public int getCodigoMotivo() {
        return codigoMotivo;
    }

    public void setCodigoMotivo(int codigoMotivo) {
        this.codigoMotivo = codigoMotivo;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    /**
     * Adapters that render items with toString, as ArrayAdapter does, show the description.
     */
    @Override
    public String toString() {
        return descricao;
    }
}

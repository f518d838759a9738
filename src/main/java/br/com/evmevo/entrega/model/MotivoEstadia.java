/*
 * Describes a stay reason stored in MOTIVO_ESTADIA with a code, a description and a motivoCliente
 * flag read from JSON key MotivoCliente. selected is an in-memory flag with no column, and
 * toString returns the description.
 */
package br.com.evmevo.entrega.model;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = MotivoEstadia.TABLE_NAME)
public class MotivoEstadia extends BaseSerializable<MotivoEstadia> implements Serializable {
    public static final String TABLE_NAME = "MOTIVO_ESTADIA";
    public static final String COLUMN_CODIGO = "CODIGO";
    public static final String COLUMN_DESCRICAO = "DESCRICAO";
    public static final String COLUMN_MOTIVO_CLIENTE = "MOTIVO_CLIENTE";

    /**
     * Only motivoCliente has an explicit JSON key; code and description rely on Gson's naming
     * policy applied to the field names.
     */
    @DatabaseField(columnName = COLUMN_CODIGO)
    private long codigoMotivo;

    @DatabaseField(columnName = COLUMN_DESCRICAO)
    private String descricao;

    @SerializedName("MotivoCliente")
    @DatabaseField(columnName = COLUMN_MOTIVO_CLIENTE)
    private boolean motivoCliente;

    /**
     * Not a column, so it returns to false whenever rows are reloaded from the table.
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

    public long getCodigoMotivo() {
        return codigoMotivo;
    }

    public void setCodigoMotivo(long codigoMotivo) {
        this.codigoMotivo = codigoMotivo;
    }


    public boolean isMotivoCliente() {
        return motivoCliente;
    }

    public void setMotivoCliente(boolean motivoCliente) {
        this.motivoCliente = motivoCliente;
    }

    @Override
    public String toString() {
        // Returns descricao, which is null when it was never set.
        return descricao;
    }
}

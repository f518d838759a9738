/*
 * Describes one selectable reason stored in MOTIVO: a code, a description, a numeric type and
 * whether a photo is required. The type number maps to TipoMotivo by enum position through
 * MotivoEnum. selected is an in-memory flag for choosing reasons and never reaches the table.
 */
package br.com.evmevo.entrega.model;

import br.com.evmevo.entrega.model.domain.TipoMotivo;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = Motivo.TABLE_NAME)
public class Motivo extends BaseSerializable<Motivo> implements Serializable{

    public static final String TABLE_NAME = "MOTIVO";
    public static final String COLUMN_CODIGO = "CODIGO";
    public static final String COLUMN_DESCRICAO = "DESCRICAO";
    public static final String COLUMN_MOTIVO = "MOTIVO";
    public static final String COLUMN_EXIGE_FOTO = "EXIGE_FOTO";

    @DatabaseField(columnName = COLUMN_CODIGO)
    private long codigoMotivo;

    @DatabaseField(columnName = COLUMN_DESCRICAO)
    private String descricao;

    /**
     * Index into TipoMotivo.values(), read by MotivoEnum.
     */
    @DatabaseField(columnName = COLUMN_MOTIVO)
    private int motivo;

    /**
     * defaultValue gives the column a false default for rows inserted without this value.
     */
    @DatabaseField(columnName = COLUMN_EXIGE_FOTO,defaultValue = "false")
    private boolean exigeFoto;

    private boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getMotivo() {
        return motivo;
    }

    public void setMotivo(int motivo) {
        this.motivo = motivo;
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

    /**
     * Picks the constant by position, e.g. motivo 0 gives the first TipoMotivo constant; a value
     * below 0 or at least the number of constants throws ArrayIndexOutOfBoundsException, and
     * reordering the enum changes what stored numbers mean.
     */
    public TipoMotivo MotivoEnum(){
        return TipoMotivo.values()[motivo];
    }

    public boolean isExigeFoto() {
        return exigeFoto;
    }

    public void setExigeFoto(boolean exigeFoto) {
        this.exigeFoto = exigeFoto;
    }

    @Override
    public String toString() {
        // Returns descricao, which is null when it was never set.
        return descricao;
    }
}

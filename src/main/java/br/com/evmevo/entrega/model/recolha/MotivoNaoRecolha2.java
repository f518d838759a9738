/*
 * ORMLite entity mapping one MOTIVO_NAO_RECOLHA row to a numeric code and its reason text, read
 * and written through the annotated fields.
 */
package br.com.evmevo.entrega.model.recolha;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import br.com.evmevo.entrega.model.BaseSerializable;

/**
 * A reason for not collecting a tracked pickup (recolha rastreada), from
 * AtualizarMotivosNaoRecolhaRastreada. Looked up by CODIGO.
 */
@DatabaseTable(tableName = MotivoNaoRecolha2.TABLE_NAME)
public class MotivoNaoRecolha2 extends BaseSerializable<MotivoNaoRecolha2> {

    public static final String TABLE_NAME = "MOTIVO_NAO_RECOLHA";
    public static final String COLUMN_CODIGO = "CODIGO";
    public static final String COLUMN_MOTIVO = "MOTIVO";

    /**
     * A primitive long, so a row with no code set reads as 0.
     */
    @DatabaseField(columnName = COLUMN_CODIGO)
    private long codigo;

    @DatabaseField(columnName = COLUMN_MOTIVO)
    private String motivo;

    /**
     * ORMLite creates rows through this no-argument constructor, so it has to stay.
     */
    public MotivoNaoRecolha2() {
    }

    public long getCodigo() {
        return codigo;
    }

    public void setCodigo(long codigo) {
        this.codigo = codigo;
    }

    public String getMotivo() {
        return motivo;
    }

    public void setMotivo(String motivo) {
        this.motivo = motivo;
    }
}

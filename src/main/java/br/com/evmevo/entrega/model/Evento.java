/*
 * Maps one EVENTO table row through ORMLite: an int event type in TIPO_EVENTO and a String
 * timestamp in DATA_EVENTO.
 */
package br.com.evmevo.entrega.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = Evento.TABLE_NAME)
public class Evento extends BaseSerializable<Evento> implements Serializable {
    public static final String TABLE_NAME = "EVENTO";
    public static final String COLUMN_DATA_EVENTO = "DATA_EVENTO";
    public static final String COLUMN_TIPO_EVENTO = "TIPO_EVENTO";

    /**
     * Although named dataDesligamento, this field is the DATA_EVENTO column for every event type,
     * and it is stored as text in whatever format the caller supplies.
     */
    @DatabaseField(columnName = COLUMN_DATA_EVENTO)
    private String dataDesligamento;

    @DatabaseField(columnName = COLUMN_TIPO_EVENTO)
    private int tipoEvento;

    public String getDataDesligamento() {
        return dataDesligamento;
    }

    public void setDataDesligamento(String dataDesligamento) {
        this.dataDesligamento = dataDesligamento;
    }

    public int getTipoEvento() {
        return tipoEvento;
    }

    public void setTipoEvento(int tipoEvento) {
        this.tipoEvento = tipoEvento;
    }
}

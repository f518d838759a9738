/*
 * ORMLite entity for table POSICAO: each row is one recorded point with its time, latitude,
 * longitude and speed, held in public fields with no accessors.
 */
package br.com.evmevo.entrega.position.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

import br.com.evmevo.entrega.core.database.BaseModel;

/**
 * A recorded GPS position of the vehicle.
 */
@DatabaseTable(tableName = Posicao.TABLE_NAME)
public class Posicao extends BaseModel {

    /**
     * The annotations use these column-name constants, so queries built on them stay in step with
     * the mapping.
     */
    public static final String TABLE_NAME = "POSICAO";
    public static final String COLUMN_DATA = "DATA";
    public static final String COLUMN_LATITUDE = "LATITUDE";
    public static final String COLUMN_LONGITUDE = "LONGITUDE";
    public static final String COLUMN_VELOCIDADE = "VELOCIDADE";

    @DatabaseField(columnName = COLUMN_DATA)
    public Date data;

    @DatabaseField(columnName = COLUMN_LATITUDE)
    public double latitude;

    @DatabaseField(columnName = COLUMN_LONGITUDE)
    public double longitude;

    @DatabaseField(columnName = COLUMN_VELOCIDADE)
    public float velocidade;
}

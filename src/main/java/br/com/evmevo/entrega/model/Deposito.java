/*
 * Describes a depot as an ORMLite row in the DEPOSITO table: a code stored in the CODIGO column, a
 * radius, and a latitude and longitude pair, each reached through plain getters and setters that
 * assign without checks.
 */
package br.com.evmevo.entrega.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = Deposito.TABLE_NAME)
public class Deposito extends BaseSerializable<Autenticacao> implements Serializable {

    /** Código do depósito */
    @DatabaseField(columnName = Deposito.COLUMN_CODIGO_EXTERNO)
    private long Codigo;

    public static final String TABLE_NAME = "DEPOSITO";

    public static final String COLUMN_CODIGO_EXTERNO = "CODIGO";
    @DatabaseField(columnName = COLUMN_RAIO)
    private int Raio;
    public static final String COLUMN_RAIO = "RAIO";

    /**
     * Coordinates are floats, which keep about seven significant digits; a latitude such as
     * -23.55052 already uses that many, so any further decimal places passed to the setters are
     * rounded away when stored.
     */
    @DatabaseField(columnName = COLUMN_LONGITUDE)
    private float Longitude;
    public static final String COLUMN_LONGITUDE = "LONGITUDE";

    @DatabaseField(columnName = COLUMN_LATITUDE)
    private float Latitude;
    public static final String COLUMN_LATITUDE = "LATITUDE";


    public int getRaio() {
        return Raio;
    }

    public void setRaio(int raio) {
        Raio = raio;
    }

    public float getLongitude() {
        return Longitude;
    }

    public void setLongitude(float longitude) {
        Longitude = longitude;
    }

    public float getLatitude() {
        return Latitude;
    }

    public void setLatitude(float latitude) {
        Latitude = latitude;
    }

    public long getCodigo() {
        return Codigo;
    }

    public void setCodigo(long codigo) {
        Codigo = codigo;
    }
}

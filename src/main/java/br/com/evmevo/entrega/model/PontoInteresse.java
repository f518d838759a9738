/*
 * Maps one point-of-interest row with its code, float coordinates and an adherence radius. Only
 * raioAderencia carries a @SerializedName, so Gson uses the Java field names for the other three
 * fields.
 */
package br.com.evmevo.entrega.model;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = PontoInteresse.TABLE_NAME)
public class PontoInteresse extends BaseSerializable<PontoInteresse> implements Serializable {

    public static final String TABLE_NAME = "PONTO_INTERESSE";

    public static final String COLUMN_COD_PONTO_INTERESSE = "COD_PONTO_INTERESSE";
    public static final String COLUMN_LATITUDE = "LATITUDE";
    public static final String COLUMN_LONGITUDE = "LONGITUDE";
    public static final String COLUMN_RAIO_ADERENCIA = "RAIO_ADERENCIA";

    @DatabaseField(columnName = COLUMN_COD_PONTO_INTERESSE)
    private long codigoPontoInteresse;

    /**
     * A float keeps about seven significant digits. Near latitude -23.55 the step between values
     * is about 2e-6 degrees, some 20 cm, so -23.5505199 is stored as roughly -23.55052.
     */
    @DatabaseField(columnName = COLUMN_LATITUDE)
    private float latitude;

    @DatabaseField(columnName = COLUMN_LONGITUDE)
    private float longitude;

    /**
     * An int, so Gson rejects a JSON value with a fraction, such as 12.5, for this field.
     */
    @SerializedName("RaioAderencia")
    @DatabaseField(columnName = COLUMN_RAIO_ADERENCIA)
    private int raioAderencia;

    public PontoInteresse() {

    }

    public long getCodigoPontoInteresse() {
        return codigoPontoInteresse;
    }

    public void setCodigoPontoInteresse(long codigoPontoInteresse) {
        this.codigoPontoInteresse = codigoPontoInteresse;
    }

    public float getLatitude() {
        return latitude;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    public int getRaioAderencia() {
        return raioAderencia;
    }

    public void setRaioAderencia(int raioAderencia) {
        this.raioAderencia = raioAderencia;
    }
}

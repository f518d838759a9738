/*
 * Maps one vehicle position to a row of the POSICAO_PREVISTO_REALIZADO table through ORMLite and
 * to a JSON object through Gson, so one instance can be both parsed and stored. Each position
 * field has a column and a JSON key, while the route code has only a column.
 */
package br.com.evmevo.entrega.model;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = PosicaoPrevistoRealizado.TABLE_NAME)
public class PosicaoPrevistoRealizado extends BaseSerializable<PosicaoPrevistoRealizado> {

     /**
      * Column names are public constants so the annotations below and other code can share the
      * same strings.
      */
     public static final String TABLE_NAME = "POSICAO_PREVISTO_REALIZADO";
     public static final String COLUMN_LATITUDE       = "LATITUDE";
     public static final String COLUMN_LONGITUDE      = "LONGITUDE";
     public static final String COLUMN_VELOCIDADE     = "VELOCIDADE";
     public static final String COLUMN_DATA           = "DATA";
     public static final String COLUMN_CODIGO_ROTA    = "CODIGO_ROTA";

    /**
     * Unlike the four fields below it has no SerializedName, so its JSON key is not pinned here.
     */
    @DatabaseField(columnName = COLUMN_CODIGO_ROTA)
    private long codigoRota;

    /**
     * Kept as the raw DataPosicao text; no date parsing happens here.
     */
    @SerializedName("DataPosicao")
    @DatabaseField(columnName = COLUMN_DATA)
    private String data;

    @SerializedName("Latitude")
    @DatabaseField(columnName = COLUMN_LATITUDE)
    private double latitude;

    @SerializedName("Longitude")
    @DatabaseField(columnName = COLUMN_LONGITUDE)
    private double longitude;

    /**
     * As an int, Gson accepts only whole numbers for Velocidade; a fractional value fails parsing
     * instead of being rounded.
     */
    @SerializedName("Velocidade")
    @DatabaseField(columnName = COLUMN_VELOCIDADE)
    private int velocidade;

    public long getCodigoRota() {
        return codigoRota;
    }

    public void setCodigoRota(long codigoRota) {
        this.codigoRota = codigoRota;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public int getVelocidade() {
        return velocidade;
    }

    public void setVelocidade(int velocidade) {
        this.velocidade = velocidade;
    }

}

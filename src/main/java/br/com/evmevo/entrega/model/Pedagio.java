/*
 * Holds one toll record: route code, fleet type, registration date string, coordinates and total.
 * It is mapped both to an ORMLite table and, through @SerializedName, to Gson JSON keys. A boolean
 * send-status column sits beside them.
 */
package br.com.evmevo.entrega.model;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = Pedagio.TABLE_NAME)
public class Pedagio extends BaseSerializable<Pedagio> {

    public static final String TABLE_NAME = "PEDAGIO";

    public static final String COLUMN_CODIGO_ROTA = "CODIGO_ROTA";
    public static final String COLUMN_TIPO_FROTA = "TIPO_FROTA";
    public static final String COLUMN_DATA = "DATA";
    public static final String COLUMN_LATITUDE = "LATITUDE";
    public static final String COLUMN_LONGITUDE = "LONGITUDE";
    public static final String COLUMN_VALOR_TOTAL = "VALOR_TOTAL";
    public static final String COLUMN_STATUS_ENVIO = "STATUS_ENVIO";

    /**
     * JSON key names differ from column names; for example, codigoRota is CodigoRota in JSON and
     * CODIGO_ROTA in the table. Renaming one side therefore leaves the other unchanged.
     */
    @SerializedName("CodigoRota")
    @DatabaseField(columnName = COLUMN_CODIGO_ROTA)
    private long codigoRota;

    @SerializedName("TipoFrota")
    @DatabaseField(columnName = COLUMN_TIPO_FROTA)
    private long tipoFrota;

    /**
     * Kept as a String, so the date format is whatever the sender or caller supplies. Nothing here
     * parses or checks it.
     */
    @SerializedName("DataCadastro")
    @DatabaseField(columnName = COLUMN_DATA)
    private String dataCadastro;

    @SerializedName("Latitude")
    @DatabaseField(columnName = COLUMN_LATITUDE)
    private double latitude;

    @SerializedName("Longitude")
    @DatabaseField(columnName = COLUMN_LONGITUDE)
    private double longitude;

    @SerializedName("Total")
    @DatabaseField(columnName = COLUMN_VALOR_TOTAL)
    private double total;

    @DatabaseField(columnName = COLUMN_STATUS_ENVIO)
    private boolean statusEnvio;

    public Pedagio() {

    }

    public long getCodigoRota() {
        return codigoRota;
    }

    public void setCodigoRota(long codigoRota) {
        this.codigoRota = codigoRota;
    }

    public long getTipoFrota() {
        return tipoFrota;
    }

    public void setTipoFrota(long tipoFrota) {
        this.tipoFrota = tipoFrota;
    }

    public String getDataCadastro() {
        return dataCadastro;
    }

    public void setDataCadastro(String dataCadastro) {
        this.dataCadastro = dataCadastro;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public boolean isStatusEnvio() {
        return statusEnvio;
    }

    public void setStatusEnvio(boolean statusEnvio) {
        this.statusEnvio = statusEnvio;
    }
}

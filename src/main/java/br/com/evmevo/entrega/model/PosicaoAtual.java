/*
 * Records one device position sample as an ORMLite row: time string, IMEI, provider, speed,
 * coordinates, battery level and signal flag. An Android Location can be attached. setLocation
 * flattens it into a JSON string column, and getLocation rebuilds a new Location from that string,
 * both while holding the instance monitor. Only provider, latitude, longitude, time and speed
 * survive the round trip, so data such as accuracy or altitude is lost.
 */
package br.com.evmevo.entrega.model;

import android.location.Location;

import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable(tableName = PosicaoAtual.TABLE_NAME)
public class PosicaoAtual extends BaseSerializable<PosicaoAtual>  {

    public static final String TABLE_NAME = "POSICAO_ATUAL";

    public static final String COLUMN_IMEI = "IMEI";
    public static final String COLUMN_DATA = "DATA";
    public static final String COLUMN_VELOCIDADE = "VELOCIDADE";
    public static final String COLUMN_LATITUDE = "LATITUDE";
    public static final String COLUMN_LONGITUDE = "LONGITUDE";
    public static final String COLUMN_NIVEL_BATERIA = "NIVEL_BATERIA";
    public static final String COLUMN_POSSUI_SINAL = "POSSUI_SINAL";
    public static final String COLUMN_PROVIDER = "PROVIDER";
    public static final String COLUMN_LOCATION = "LOCATION";

    @DatabaseField(columnName = COLUMN_DATA)
    private String data;

    @DatabaseField(columnName = COLUMN_IMEI)
    private String imei;

    @DatabaseField(columnName = COLUMN_PROVIDER)
    private String provider;

    @DatabaseField(columnName = COLUMN_VELOCIDADE)
    private float velocidade;

    @DatabaseField(columnName = COLUMN_LONGITUDE)
    private double longitude;

    @DatabaseField(columnName = COLUMN_LATITUDE)
    private double latitude;

    @DatabaseField(columnName = COLUMN_NIVEL_BATERIA)
    private int nivelBateria;

    @DatabaseField(columnName = COLUMN_POSSUI_SINAL)
    private boolean possuiSinal;

    /** Location serialized as a JSON string. */
    @DatabaseField(columnName = COLUMN_LOCATION)
    private String location;


    private Object lock = new Object();

    public PosicaoAtual() {
    }

    /**
     * Leaves location null, so getLocation returns null for objects built this way until
     * setLocation is called.
     */
    public PosicaoAtual(String data, String imei, String provider, float velocidade, double longitude, double latitude, int nivelBateria, boolean possuiSinal) {
        this.data = data;
        this.imei = imei;
        this.provider = provider;
        this.velocidade = velocidade;
        this.longitude = longitude;
        this.latitude = latitude;
        this.nivelBateria = nivelBateria;
        this.possuiSinal = possuiSinal;
    }

    /**
     * Copies the scalar values as given without deriving them from location, so velocidade or
     * latitude can differ from the attached Location's speed or latitude.
     */
    public PosicaoAtual(String data, String imei, String provider, float velocidade, double longitude, double latitude, int nivelBateria, boolean possuiSinal, Location location) {
        this.data = data;
        this.imei = imei;
        this.provider = provider;
        this.velocidade = velocidade;
        this.longitude = longitude;
        this.latitude = latitude;
        this.nivelBateria = nivelBateria;
        this.possuiSinal = possuiSinal;
        setLocation(location);
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getVelocidade() {
        return velocidade;
    }

    public int getNivelBateria() {
        return nivelBateria;
    }

    public String getData() {
        return data;
    }

    public String getImei() {
        return imei;
    }

    public String getProvider() {
        return provider;
    }

    public boolean isPossuiSinal() {
        return possuiSinal;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setNivelBateria(int nivelBateria) {
        this.nivelBateria = nivelBateria;
    }

    public void setPossuiSinal(boolean possuiSinal) {
        this.possuiSinal = possuiSinal;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public void setVelocidade(float velocidade) {
        this.velocidade = velocidade;
    }

    /**
     * Each call parses the stored string and returns a fresh Location, so changing the returned
     * object does not change what is stored. Call setLocation to keep a change.
     */
    public Location getLocation() {

        synchronized (this){

            if (location != null) {

                try {
                    JSONObject json  = new JSONObject(location);

                    // getString, getDouble and getLong throw JSONException when a key is missing
                    // or cannot be converted. The catch below turns that into a null result.
                    Location loc = new Location(json.getString("provider"));
                    loc.setLatitude(json.getDouble("latitude"));
                    loc.setLongitude(json.getDouble("longitude"));
                    loc.setTime(json.getLong("time"));
                    loc.setSpeed((float) json.getDouble("speed"));

                    return loc;

                } catch (JSONException e) {
                    ExceptionFormaterUtil.toLog(e);
                    return null;
                }

            } else {
                return null;
            }
        }
    }

    /**
     * A null argument returns without touching the field, so this method cannot clear a location
     * already stored.
     */
    public void setLocation(final Location location) {

        synchronized (this) {

            if (location != null) {
                try {
                    // Builds the JSON by hand with the exact keys getLocation reads. For example,
                    // provider gps, latitude -23.5, longitude -46.6, time 1000 and speed 12.5 give
                    // {"provider":"gps","latitude":-23.5,"longitude":-46.6,"time":1000,"speed":12.5}.
                    this.location = "{" +
                            "\"provider\":\"" + location.getProvider() + "\"," +
                            "\"latitude\":" + location.getLatitude() + "," +
                            "\"longitude\":" + location.getLongitude() + "," +
                            "\"time\":" + location.getTime() + "," +
                            "\"speed\":" + location.getSpeed() +
                            "}";

                } catch (Exception e) {
                    // On an exception the error is logged and the previous string, if any, stays
                    // in place.
                    ExceptionFormaterUtil.toLog(e);
                }
            }
        }
    }

    @Override
    public String toString() {
        // Leaves out the location string, so the text shows only the scalar fields.
        return "data = " + data + " \n" +
                "imei = " + imei + " \n" +
                "provider = " + provider + " \n" +
                "velocidade = " + velocidade + " \n" +
                "longitude = " + longitude + " \n" +
                "latitude = " + latitude + " \n" +
                "nivelBateria = " + nivelBateria + " \n" +
                "possuiSinal = " + possuiSinal;
    }
}

/*
 * Plain Gson model of the vehicle's last position, with no table and no base class; Gson uses the
 * field names as the JSON keys.
 */
package br.com.evmevo.entrega.model;

/**
 * The vehicle's last position, posted to AtualizarUltimaPosicaoVeiculo in chase mode.
 */
public class UltimaPosicao {

    private String placa;
    /**
     * The time travels as text, in whatever format the caller sets.
     */
    private String data;
    /**
     * Primitive fields default to 0, so an unset speed or coordinate is serialized as 0, not left
     * out.
     */
    private int velocidade;
    private double latitude;
    private double longitude;

    public String getPlaca() {
        return placa;
    }

    public void setPlaca(String placa) {
        this.placa = placa;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getVelocidade() {
        return velocidade;
    }

    public void setVelocidade(int velocidade) {
        this.velocidade = velocidade;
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
}

/*
 * Bundles route and delivery codes, a Date, a latitude and longitude pair, business client and
 * unit codes and a vehicle plate into a plain serializable bean. Unlike the table models beside
 * it, it carries no ORMLite annotations, so this class maps it to no table.
 */
package br.com.evmevo.entrega.model;

import java.io.Serializable;
import java.util.Date;

public class EstouACaminho extends BaseSerializable<EstouACaminho> implements Serializable {
    private long codigoRota;
    private long codigoEntrega;
    private Date data;
    /**
     * Coordinates are primitive doubles, so an unset position reads as 0.0, 0.0 rather than null.
     */
    private double latitude;
    private double longitude;
    private long codigoClienteNegocio;
    private String codigoUnidadeNegocio;
    private String placaVeiculo;
    /**
     * Boxed Integer, so it stays null until setSequenciaPriorizada is called, unlike the primitive
     * fields, which start at zero; the class gives it a setter only.
     */
    private Integer sequenciaPriorizada;


    public String getPlacaVeiculo() {
        return placaVeiculo;
    }

    public void setPlacaVeiculo(String placaVeiculo) {
        this.placaVeiculo = placaVeiculo;
    }

    public long getCodigoRota() {
        return codigoRota;
    }

    public void setCodigoRota(long codigoRota) {
        this.codigoRota = codigoRota;
    }

    public Date getData() {
        return data;
    }

    public void setData(Date data) {
        this.data = data;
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

    public long getCodigoClienteNegocio() {
        return codigoClienteNegocio;
    }

    public void setCodigoClienteNegocio(long codigoClienteNegocio) {
        this.codigoClienteNegocio = codigoClienteNegocio;
    }

    public String getCodigoUnidadeNegocio() {
        return codigoUnidadeNegocio;
    }

    public void setCodigoUnidadeNegocio(String codigoUnidadeNegocio) {
        this.codigoUnidadeNegocio = codigoUnidadeNegocio;
    }

    public long getCodigoEntrega() {
        return codigoEntrega;
    }

    public void setCodigoEntrega(long codigoEntrega) {
        this.codigoEntrega = codigoEntrega;
    }

    public void setSequenciaPriorizada(Integer sequenciaPriorizada) {
        this.sequenciaPriorizada = sequenciaPriorizada;
    }
}

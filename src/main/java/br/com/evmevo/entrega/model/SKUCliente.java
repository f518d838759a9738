/*
 * Saves, through ORMLite, a pairing of a SKU code with a business client code as one row of the
 * SKU_CLIENTE table.
 */
package br.com.evmevo.entrega.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = SKUCliente.TABLE_NAME)
public class SKUCliente extends BaseSerializable<SKUCliente> implements Serializable {
    public static final  String TABLE_NAME = "SKU_CLIENTE";
    public static final String COLUMN_CODIGO_SKU = "CODIGO_SKU";
    public static final String COLUMN_CODIGO_CLIENTE_NEGOCIO = "CODIGO_CLIENTE_NEGOCIO";

    /**
     * Both codes are primitive longs, so a value never set is stored as 0.
     */
    @DatabaseField(columnName = COLUMN_CODIGO_SKU)
    private long codigoSku;
    @DatabaseField(columnName = COLUMN_CODIGO_CLIENTE_NEGOCIO)
    private long codigoClienteNegocio;

    /**
     * ORMLite uses this no-arg constructor when it builds instances from rows.
     */
    public SKUCliente() {
    }

    public SKUCliente(long codigoSku, long codigoClienteNegocio) {
        this.codigoSku = codigoSku;
        this.codigoClienteNegocio = codigoClienteNegocio;
    }

    public long getCodigoSku() {
        return codigoSku;
    }

    public void setCodigoSku(long codigoSku) {
        this.codigoSku = codigoSku;
    }

    public long getCodigoClienteNegocio() {
        return codigoClienteNegocio;
    }

    public void setCodigoClienteNegocio(long codigoClienteNegocio) {
        this.codigoClienteNegocio = codigoClienteNegocio;
    }
}

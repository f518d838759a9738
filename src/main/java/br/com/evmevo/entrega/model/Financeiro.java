/*
 * ORMLite row and Gson model of a route expense; the column constants give the names to use in
 * queries, and the generated id comes from the base model.
 */
package br.com.evmevo.entrega.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One expense of the route shown in the financial tab. tipo: 0 unloading fee, 1 stay, 2 toll.
 */
@DatabaseTable(tableName = Financeiro.TABLE_NAME)
public class Financeiro extends BaseSerializable<Financeiro> {

    public static final String TABLE_NAME = "FINANCEIRO";
    public static final String COLUMN_DATA = "DATA";
    public static final String COLUMN_DESCRICAO = "DESCRICAO";
    public static final String COLUMN_TIPO = "TIPO";
    public static final String COLUMN_VALOR = "VALOR";

    @DatabaseField(columnName = COLUMN_DATA)
    private String data;

    @DatabaseField(columnName = COLUMN_DESCRICAO)
    private String descricao;

    @DatabaseField(columnName = COLUMN_TIPO)
    private int tipo;

    @DatabaseField(columnName = COLUMN_VALOR)
    private double valor;

    /**
     * ORMLite and Gson build instances through this no-argument constructor.
     */
    public Financeiro() {
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public int getTipo() {
        return tipo;
    }

    public void setTipo(int tipo) {
        this.tipo = tipo;
    }

    public double getValor() {
        return valor;
    }

    public void setValor(double valor) {
        this.valor = valor;
    }
}

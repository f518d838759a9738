/*
 * ORMLite row and Gson model of an exchangeable product; the client codes travel in JSON but are
 * not a column of this table.
 */
package br.com.evmevo.entrega.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.List;

/**
 * A product that can be exchanged, from api/troca/ListarProdutos. The clients that may exchange it
 * (codigosClientes) are stored apart, as SKU_CLIENTE rows.
 */
@DatabaseTable(tableName = SKUTroca.TABLE_NAME)
public class SKUTroca extends BaseSerializable<SKUTroca> {

    public static final String TABLE_NAME = "SKU_TROCA";
    public static final String COLUMN_CODIGO = "CODIGO";
    public static final String COLUMN_DESCRICAO = "DESCRICAO";
    public static final String COLUMN_VALOR = "VALOR";

    @DatabaseField(columnName = COLUMN_CODIGO)
    private Long codigo;

    @DatabaseField(columnName = COLUMN_DESCRICAO)
    private String descricao;

    /**
     * The value is stored as text, not as a number.
     */
    @DatabaseField(columnName = COLUMN_VALOR)
    private String valor;

    private List<Long> codigosClientes = new ArrayList<>();

    public SKUTroca() {
    }

    /**
     * The primitive code is boxed into the Long field.
     */
    public SKUTroca(long codigo, String descricao, String valor) {
        this.codigo = codigo;
        this.descricao = descricao;
        this.valor = valor;
    }

    public Long getCodigo() {
        return codigo;
    }

    public String getDescricao() {
        return descricao;
    }

    public String getValor() {
        return valor;
    }

    public List<Long> getCodigosClientes() {
        return codigosClientes;
    }

    public void setCodigosClientes(List<Long> codigosClientes) {
        this.codigosClientes = codigosClientes;
    }
}

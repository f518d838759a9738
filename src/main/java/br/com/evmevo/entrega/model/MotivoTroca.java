/*
 * ORMLite row and Gson model of an exchange reason.
 */
package br.com.evmevo.entrega.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A reason for a product exchange (troca), from api/troca/ListarMotivos. Looked up by CODIGO.
 */
@DatabaseTable(tableName = MotivoTroca.TABLE_NAME)
public class MotivoTroca extends BaseSerializable<MotivoTroca> {

    public static final String TABLE_NAME = "MOTIVO_TROCA";
    public static final String COLUMN_CODIGO = "CODIGO";
    public static final String COLUMN_DESCRICAO = "DESCRICAO";

    /**
     * A boxed Long, so a reason with no code stays null rather than 0; Gson uses the field name
     * codigo as the JSON key.
     */
    @DatabaseField(columnName = COLUMN_CODIGO)
    private Long codigo;

    @DatabaseField(columnName = COLUMN_DESCRICAO)
    private String descricao;

    /**
     * ORMLite needs this to build the rows it reads from the table.
     */
    public MotivoTroca() {
    }

    public Long getCodigo() {
        return codigo;
    }

    public void setCodigo(Long codigo) {
        this.codigo = codigo;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }
}

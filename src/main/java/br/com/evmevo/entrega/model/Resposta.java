/*
 * ORMLite row and Gson model of an answer, tied to its question by CODIGO_PERGUNTA.
 */
package br.com.evmevo.entrega.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * An answer given to a question (Pergunta) of an evaluation form.
 */
@DatabaseTable(tableName = Resposta.TABLE_NAME)
public class Resposta extends BaseSerializable<Resposta> {

    public static final String TABLE_NAME = "RESPOSTA";
    public static final String COLUMN_CODIGO_PERGUNTA = "CODIGO_PERGUNTA";
    public static final String COLUMN_RESPOSTA = "RESPOSTA";
    public static final String COLUMN_OBSERVACAO = "OBSERVACAO";

    /**
     * The fields have no accessors here, so only reflection-based mappers such as ORMLite and Gson
     * read or write them.
     */
    @DatabaseField(columnName = COLUMN_CODIGO_PERGUNTA)
    private long codigoPergunta;

    @DatabaseField(columnName = COLUMN_RESPOSTA)
    private String resposta;

    @DatabaseField(columnName = COLUMN_OBSERVACAO)
    private String observacao;
}

/*
 * Records one posting in the envelope table with a command code, content text, endpoint, posting
 * date and a posting status that starts at StatusPostagem.AGUARDANDO; Lombok generates every
 * getter and setter.
 */
package br.com.evmevo.entrega.model;

import br.com.evmevo.entrega.core.communication.StatusPostagem;
import br.com.evmevo.entrega.core.database.BaseModel;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;

/**
 * Classe modelo da tabela Envelope.
 */
@SuppressWarnings({"FieldCanBeLocal", "WeakerAccess"})
@DatabaseTable(tableName = "envelope")
public class Envelope extends BaseModel {

    public static final String COL_TIPO_COMANDO = "command";
    public static final String COL_DATA_POSTAGEM = "data_postagem";
    public static final String COL_CONTEUDO = "conteudo";

    @Getter
    @Setter
    @DatabaseField(columnName = COL_DATA_POSTAGEM, canBeNull = false)
    private Date dataPostagem;

    @Getter
    @Setter
    @DatabaseField(columnName = COL_TIPO_COMANDO, canBeNull = false)
    private int command;

    @Getter
    @Setter
    @DatabaseField(columnName = COL_CONTEUDO, canBeNull = false)
    private String conteudo;

    // The column names end_point and status_postagem are written inline rather than as COL_
    // constants. canBeNull = false on every column declares them NOT NULL when ORMLite creates the
    // table.
    @Getter
    @Setter
    @DatabaseField(columnName = "end_point", canBeNull = false)
    private String endpoint;

    // A freshly constructed envelope already carries the AGUARDANDO value until setStatusPostagem
    // changes it.
    @Getter
    @Setter
    @DatabaseField(columnName = "status_postagem", canBeNull = false)
    private int statusPostagem = StatusPostagem.AGUARDANDO.getValor();
}

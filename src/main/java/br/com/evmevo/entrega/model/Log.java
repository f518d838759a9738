/*
 * Maps one row of TB_LOG_MOBILE, holding a code, a log type, a creation date and a message,
 * through ORMLite. It extends BaseModel and declares no @SerializedName keys.
 */
package br.com.evmevo.entrega.model;

import br.com.evmevo.entrega.core.database.BaseModel;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = Log.TABLE_NAME)
public class Log extends BaseModel {

    // NOME DA TABELA
    public static final String TABLE_NAME = "TB_LOG_MOBILE";

    // ATRIBUTOS

    @DatabaseField(columnName = COLUNA_COD_LOG)
    private Long codigo;

    /**
     * Free-text type label; no length or allowed set of values is enforced here.
     */
    @DatabaseField(columnName = COLUNA_TIPO_LOG)
    private String tipoLog;

    /**
     * Nullable: a Log saved without calling setDataCriacao stores no creation date.
     */
    @DatabaseField(columnName = COLUNA_DATA_CRIACAO, dataType = DataType.DATE ,format = "yyyy/MM/dd")
    private Date dataCriacao;

    @DatabaseField(columnName = COLUNA_MENSAGEM)
    private String mensagem;


    // COLUNAS

    public static final String COLUNA_COD_LOG= "CdLog";
    /**
     * These column names are declared after the fields whose annotations use them; Java accepts
     * that because they are compile-time constants.
     */
    public static final String COLUNA_TIPO_LOG= "DsTipoLog";
    public static final String COLUNA_DATA_CRIACAO= "DtCriacao";
    public static final String COLUNA_MENSAGEM= "DsMensagem";

    //GETTERS AND SETTERS

    public Long getCodigo() {
        return codigo;
    }

    /**
     * codigo is a boxed Long, so it stays null until set and getCodigo then returns null rather
     * than 0.
     */
    public void setCodigo(Long codigo) {
        this.codigo = codigo;
    }

    public String getTipoLog() {
        return tipoLog;
    }

    public void setTipoLog(String tipoLog) {
        this.tipoLog = tipoLog;
    }

    public Date getDataCriacao() {
        return dataCriacao;
    }

    public void setDataCriacao(Date dataCriacao) {
        this.dataCriacao = dataCriacao;
    }

    public String getMensagem() {
        return mensagem;
    }

    public void setMensagem(String mensagem) {
        this.mensagem = mensagem;
    }
}

/*
 * Maps a single Date column of the ORMLite table OCORRENCIA_DEPOSITO. The getter and setter pass
 * the same Date object in and out without copying it.
 */
package br.com.evmevo.entrega.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;

@DatabaseTable(tableName = OcorrenciaDeposito.TABLE_NAME)
public class OcorrenciaDeposito
        extends BaseSerializable<OcorrenciaDeposito> implements Serializable
{
    public static final String TABLE_NAME = "OCORRENCIA_DEPOSITO";

    public static final String COLUMN_DATA_OCORRENCIA = "DATA_OCORRENCIA_DEPOSITO";

    public Date getDataOcorrencia() {
        return dataOcorrencia;
    }

    /**
     * Keeps the caller's Date reference, so changing that Date afterwards also changes what this
     * entity returns and saves. Null is accepted.
     */
    public void setDataOcorrencia(Date data) {
        dataOcorrencia = data;
    }

    @DatabaseField(columnName = OcorrenciaDeposito.COLUMN_DATA_OCORRENCIA)
    private Date dataOcorrencia;
}

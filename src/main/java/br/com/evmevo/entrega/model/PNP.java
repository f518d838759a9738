/*
 * Maps one ORMLite row of the PNP table. It holds a nullable Long code, plus start, end,
 * next-point and stopped-time values kept as plain strings, so nothing here checks any date or
 * duration format. The MotivoPNP reference lives only on the object and has no column.
 */
package br.com.evmevo.entrega.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = PNP.TABLE_NAME)
public class PNP extends BaseSerializable<PNP> implements Serializable {

    public static final String TABLE_NAME = "PNP";

    public static final String COLUMN_CODIGO = "CODIGO";
    public static final String COLUMN_DATA_FIM = "DATA_FIM";
    public static final String COLUMN_DATA_INICIO = "DATA_INICIO";
    public static final String COLUMN_PONTO_PROXIMO = "PONTO_PROXIMO";
    public static final String COLUMN_TEMPO_PARADA = "TEMPO_PARADA";

    @DatabaseField(columnName = COLUMN_CODIGO)
    private Long codigo;

    @DatabaseField(columnName = COLUMN_DATA_FIM)
    public String dataFim;

    @DatabaseField(columnName = COLUMN_DATA_INICIO)
    private String dataInicio;

    @DatabaseField(columnName = COLUMN_PONTO_PROXIMO)
    private String pontoProximo;

    private MotivoPNP motivoPNP;

    @DatabaseField(columnName = COLUMN_TEMPO_PARADA)
    private String tempoParado;

    public PNP() {

    }

    public String getDataFim() {
        return dataFim;
    }

    public void setDataFim(String dataFim) {
        this.dataFim = dataFim;
    }

    public String getDataInicio() {
        return dataInicio;
    }

    public void setDataInicio(String dataInicio) {
        this.dataInicio = dataInicio;
    }

    public String getTempoParado() {
        return tempoParado;
    }

    public void setTempoParado(String tempoParado) {
        this.tempoParado = tempoParado;
    }

    public String getPontoProximo() {
        return pontoProximo;
    }

    public void setPontoProximo(String pontoProximo) {
        this.pontoProximo = pontoProximo;
    }

    /**
     * Returns a boxed Long that is null when the code was never set. Assigning that null to a
     * primitive long throws NullPointerException.
     */
    public Long getCodigo() {
        return codigo;
    }

    public void setCodigo(Long codigo) {
        this.codigo = codigo;
    }

    public MotivoPNP getMotivoPNP() {
        return motivoPNP;
    }

    public void setMotivoPNP(MotivoPNP motivoPNP) {
        this.motivoPNP = motivoPNP;
    }
}

/*
 * Holds one driver's CPF and the start and end of a driving period. ORMLite stores it as a
 * TROCA_EQUIPE row and Gson reads it from JSON under the keys CpfMotorista,
 * DataInicioPeriodoDirigindo and DataFimPeriodoDirigindo. The accessors are plain.
 */
package br.com.evmevo.entrega.model;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = TrocaEquipe.TABLE_NAME)
public class TrocaEquipe extends BaseSerializable<TrocaEquipe> {
    public static final String TABLE_NAME = "TROCA_EQUIPE";
    /**
     * The column strings themselves carry the COLUMN_ prefix, so the stored column is literally
     * COLUMN_CPF_MOTORISTA. Queries must use these constants, not the bare names.
     */
    public static final String COLUMN_CPF_MOTORISTA = "COLUMN_CPF_MOTORISTA";
    public static final String COLUMN_DATA_INICIO_PERIODO_DIRIGINDO = "COLUMN_DATA_INICIO_PERIODO_DIRIGINDO";
    public static final String COLUMN_DATA_FIM_PERIODO_DIRIGINDO = "COLUMN_DATA_FIM_PERIODO_DIRIGINDO";

    @SerializedName("CpfMotorista")
    @DatabaseField(columnName = COLUMN_CPF_MOTORISTA)
    private String cpf;

    /**
     * The dates are kept as raw strings. Nothing here parses them or checks that the start comes
     * before the end.
     */
    @SerializedName("DataInicioPeriodoDirigindo")
    @DatabaseField(columnName = COLUMN_DATA_INICIO_PERIODO_DIRIGINDO)
    private String dataInicioPeriodoDirigindo;

    @SerializedName("DataFimPeriodoDirigindo")
    @DatabaseField(columnName = COLUMN_DATA_FIM_PERIODO_DIRIGINDO)
    private String dataFimPeriodoDirigindo;

    public String getCpf() {
        return cpf;
    }

    public void setCpf(String cpf) {
        this.cpf = cpf;
    }

    public String getDataInicioPeriodoDirigindo() {
        return dataInicioPeriodoDirigindo;
    }

    public void setDataInicioPeriodoDirigindo(String dataInicioPeriodoDirigindo) {
        this.dataInicioPeriodoDirigindo = dataInicioPeriodoDirigindo;
    }

    public String getDataFimPeriodoDirigindo() {
        return dataFimPeriodoDirigindo;
    }

    public void setDataFimPeriodoDirigindo(String dataFimPeriodoDirigindo) {
        this.dataFimPeriodoDirigindo = dataFimPeriodoDirigindo;
    }
}

/*
 * Maps one ORMLite stop row tied to a route code, with a stop type, start and end Dates and an
 * optional link to a ParadaProgramada. The type is stored as its raw int code and turned into a
 * TipoParada only when it is read.
 */
package br.com.evmevo.entrega.model;

import br.com.evmevo.entrega.model.domain.TipoParada;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;

@DatabaseTable(tableName = Parada.TABLE_NAME)
public class Parada extends BaseSerializable<Parada> implements Serializable {
    public static final String TABLE_NAME = "PARADA";

    public static final String COLUMN_TIPO = "TIPO_PARADA";
    public static final String COLUMN_INICIO = "INICIO_PARADA";
    public static final String COLUMN_FIM = "FIM_PARADA";
    public static final String COLUMN_COD_ROTA = "CODIGO_ROTA";
    public static final String COLUMN_COD_PP = "CODIGO_PARADA_PROGRAMADA";

    @DatabaseField(columnName = COLUMN_COD_ROTA)
    private long codigoRota;

    @DatabaseField(columnName = COLUMN_TIPO)
    private int tipo;

    @DatabaseField(columnName = COLUMN_INICIO)
    private Date inicio;

    @DatabaseField(columnName = COLUMN_FIM)
    private Date termino;

    /**
     * Stores the id of the linked ParadaProgramada, and foreignAutoRefresh makes ORMLite load that
     * object when this row is read. ParadaProgramada's foreign collection of Parada rows is filled
     * through this same column.
     */
    @DatabaseField(columnName = COLUMN_COD_PP, canBeNull = true, foreign = true, foreignAutoRefresh = true)
    private ParadaProgramada controle;

    /**
     * Builds the TipoParada from the stored int on each call, while setTipo takes the int itself,
     * so callers write codes and read enum values.
     */
    public TipoParada getTipo() {
        return TipoParada.getByCodigo(this.tipo);
    }

    public long getCodigoRota() {
        return codigoRota;
    }

    public Date getInicio() {
        return inicio;
    }

    public Date getTermino() {
        return termino;
    }

    public ParadaProgramada getControle() {return controle;}

    public void setCodigoRota(long codigoRota) {
        this.codigoRota = codigoRota;
    }

    public void setTipo(int tipo) {
        this.tipo = tipo;
    }

    public void setInicio(Date inicio) {
        this.inicio = inicio;
    }

    public void setTermino(Date termino) {
        this.termino = termino;
    }

    public void setControle(ParadaProgramada controle) {
        this.controle = controle;
    }
}

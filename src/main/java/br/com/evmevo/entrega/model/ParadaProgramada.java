/*
 * Maps a row that points to its current Parada and, through ORMLite's foreign collection, to every
 * Parada whose CODIGO_PARADA_PROGRAMADA column holds its id.
 */
package br.com.evmevo.entrega.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

@DatabaseTable(tableName = ParadaProgramada.TABLE_NAME)
public class ParadaProgramada extends BaseSerializable<ParadaProgramada> implements Serializable {

    public static final String TABLE_NAME = "PARADA_PROGRAMADA";

    public static final String COLUMN_COD_PARADA = "CODIGO_PARADA";

    public ParadaProgramada() {}

    @DatabaseField(columnName = COLUMN_COD_PARADA, canBeNull = true, foreign = true, foreignAutoRefresh = true)
    public Parada paradaAtual;

    /**
     * With eager = true, ORMLite loads the whole collection whenever this object is read.
     */
    @ForeignCollectionField(eager = true)
    public Collection<Parada> historicoParadas;

    private List<Parada> morphedList;

    /**
     * Copies the collection into an ArrayList on the first call and returns that same list
     * afterwards. Later changes to historicoParadas are not seen, and edits to the returned list
     * are not written to the database.
     */
    public List<Parada> getHistoricoParadas() {
        if (morphedList == null) {
            if (this.historicoParadas != null) morphedList = new ArrayList<>(this.historicoParadas);
            else morphedList = new ArrayList<>();
        }
        return morphedList;
    }

    @Override
    public String toString() {
        // Shows "null" as the code when paradaAtual is null.
        return "Parada: " + (paradaAtual == null ? null : paradaAtual.getTipo().getCodigoTipoParada());
    }
}

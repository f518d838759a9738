/*
 * Maps one invoice entry attached to an Ocorrencia to the table OCORRENCIA_NOTA_FISCAL. Its
 * ocorrencia foreign field ties each row to its parent and is what fills
 * Ocorrencia.listaNotaFiscal. Its own eager collection gathers the OcorrenciaItemNotaFiscal rows
 * that point back here.
 */
package br.com.evmevo.entrega.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

@DatabaseTable(tableName = OcorrenciaNotaFiscal.TABLE_NAME)
public class OcorrenciaNotaFiscal
    extends BaseSerializable<OcorrenciaNotaFiscal> implements Serializable
{
    //TABLE_NAME
    public static final String TABLE_NAME = "OCORRENCIA_NOTA_FISCAL";

    //Columns
    public static final String COLUMN_COD_OCORRENCIA = "COD_OCORRENCIA";
    public static final String COLUMN_COD_NOTA_FISCAL = "COD_NOTA_FISCAL";
    public static final String COLUMN_COD_MOTIVO_DEVO = "COD_MOTIVO_DEVOLUCAO";


    /**
     * The column COD_OCORRENCIA holds the parent Ocorrencia's id, and foreignAutoRefresh reloads
     * that parent on read. transient stops Java serialization and Gson from following the link
     * back into the parent's list.
     */
    @DatabaseField(columnName = OcorrenciaNotaFiscal.COLUMN_COD_OCORRENCIA,
                   canBeNull = true,
                   foreign = true,
                   foreignAutoRefresh = true)
    public transient Ocorrencia ocorrencia;

    @DatabaseField(columnName = OcorrenciaNotaFiscal.COLUMN_COD_NOTA_FISCAL)
    public Long codigoNotaFiscal;

    /**
     * Boxed, so null means no reason was given, which 0 could not express.
     */
    @DatabaseField(columnName = OcorrenciaNotaFiscal.COLUMN_COD_MOTIVO_DEVO)
    public Long codigoMotivoDevolucao;

    /**
     * ORMLite fills this list when the row is read, through OcorrenciaItemNotaFiscal.notaFiscal.
     * It stays null on an object built in code.
     */
    @ForeignCollectionField(eager = true)
    public Collection<OcorrenciaItemNotaFiscal> listaItemNotaFiscal;

    /**
     * Transient and unannotated, so neither ORMLite nor Java serialization keeps it, and Gson
     * skips it by default. Nothing here copies listaItemNotaFiscal into it, so it holds only what
     * setListaItemWrapper received.
     */
    private transient List<OcorrenciaItemNotaFiscal> listaItemWrapper;

    public List<OcorrenciaItemNotaFiscal> getListaItemWrapper() {
        return listaItemWrapper;
    }

    public void setListaItemWrapper(List<OcorrenciaItemNotaFiscal> listaItemWrapper) {
        this.listaItemWrapper = listaItemWrapper;
    }

    @Override
    public String toString() {
        // Prints the inherited id, for example "obj 12".
        return "obj " + getId();
    }
}

/*
 * Parent record of the collection model: Gson fills it from JSON, ORMLite stores it in RECOLHA,
 * and its documents and items are loaded eagerly from their own tables through their RECOLHA
 * foreign columns. getRecibo and getAditivo scan the documents by DocumentoRecolha.getTipoEnum,
 * getCodigoNegocioRecolha joins number and series into one key, and concluirRecolha is the only
 * public way to set the done flag.
 */
package br.com.evmevo.entrega.model.recolha;

import br.com.evmevo.entrega.model.BaseSerializable;
import br.com.evmevo.entrega.model.Entrega;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Collection;

@DatabaseTable(tableName = Recolha.TABLE_NAME)
public class Recolha extends BaseSerializable<DocumentoRecolha> implements Serializable {

    public static final String TABLE_NAME = "RECOLHA";

    public static final String COLUMN_COD_ENTREGA = "COD_ENTREGA";
    public static final String COLUMN_COD_DOCUMENTO_NEGOCIO = "COD_DOCUMENTO_NEGOCIO";
    public static final String COLUMN_SERIE_DOCUMENTO = "SERIE_DOCUMENTO";
    public static final String COLUMN_RECOLHA_REALIZADA = "RECOLHA_REALIZADA";

    /**
     * transient keeps the Entrega out of Gson and Java serialization, and with foreignAutoRefresh
     * off a query fills in only its id; COD_ENTREGA stays null unless setEntrega runs before
     * saving.
     */
    @DatabaseField(canBeNull = true, columnName = COLUMN_COD_ENTREGA, foreign = true, foreignAutoRefresh = false)
    private transient Entrega entrega;

    @SerializedName("CodigoDocumentoNegocio")
    @DatabaseField(columnName = COLUMN_COD_DOCUMENTO_NEGOCIO)
    private long codigoDocumentoNegocio;

    /**
     * eager makes ORMLite read every DocumentoRecolha pointing at this row whenever this Recolha
     * is loaded.
     */
    @SerializedName("DocumentosRecolha")
    @ForeignCollectionField(eager = true)
    private Collection<DocumentoRecolha> documentosRecolha;

    @SerializedName("ItensRecolha")
    @ForeignCollectionField(eager = true)
    private Collection<ItemRecolha2> itensRecolha;

    @SerializedName("SerieDocumento")
    @DatabaseField(columnName = COLUMN_SERIE_DOCUMENTO)
    private String serieDocumento;

    @SerializedName("RecolhaRealizada")
    @DatabaseField(columnName = COLUMN_RECOLHA_REALIZADA)
    private boolean recolhaRealizada;

    /**
     * Joins with a dash, e.g. 1234 and "A" give "1234-A"; a null series is written as "1234-null"
     * by string concatenation.
     */
    public String getCodigoNegocioRecolha() {
        return codigoDocumentoNegocio + "-" + serieDocumento;
    }

    public Collection<DocumentoRecolha> getDocumentosRecolha() {
        return documentosRecolha;
    }

    public Entrega getEntrega() {
        return entrega;
    }

    public void setEntrega(Entrega entrega) {
        this.entrega = entrega;
    }

    public void setDocumentosRecolha(Collection<DocumentoRecolha> documentosRecolha) {
        this.documentosRecolha = documentosRecolha;
    }

    public Collection<ItemRecolha2> getItensRecolha() {
        return itensRecolha;
    }

    public void setItensRecolha(Collection<ItemRecolha2> itensRecolha) {
        this.itensRecolha = itensRecolha;
    }

    /**
     * Returns the first document whose code maps to RECIBO, or null if none does;
     * documentosRecolha must be set, since the loop dereferences it.
     */
    public DocumentoRecolha getRecibo() {

        for (DocumentoRecolha recolhaDocumento : documentosRecolha)
            if (recolhaDocumento.getTipoEnum() == DocumentoRecolha.TipoDocumentoRecolha.RECIBO)
                return recolhaDocumento;

        return null;
    }

    public DocumentoRecolha getAditivo() {

        for (DocumentoRecolha recolhaDocumento : documentosRecolha)
            if (recolhaDocumento.getTipoEnum() == DocumentoRecolha.TipoDocumentoRecolha.ADITIVO)
                return recolhaDocumento;

        return null;
    }

    public long getCodigoDocumentoNegocio() {
        return codigoDocumentoNegocio;
    }

    public void setCodigoDocumentoNegocio(long codigoDocumentoNegocio) {
        this.codigoDocumentoNegocio = codigoDocumentoNegocio;
    }

    public String getSerieDocumento() {
        return serieDocumento;
    }

    public void setSerieDocumento(String serieDocumento) {
        this.serieDocumento = serieDocumento;
    }

    public boolean isRecolhaRealizada() {
        return recolhaRealizada;
    }

    /**
     * The setter is private, so this is the only outside way to mark the record done; it changes
     * the field only, and nothing here writes the row.
     */
    public void concluirRecolha() {
        this.setRecolhaRealizada(true);
    }

    private void setRecolhaRealizada(boolean recolhaRealizada) {
        this.recolhaRealizada = recolhaRealizada;
    }
}

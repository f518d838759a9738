/*
 * Child document of a Recolha, mapped to JSON by Gson and to the DOCUMENTO_RECOLHA table by
 * ORMLite, holding a numeric type code and text content; Recolha's getRecibo and getAditivo pick
 * documents through getTipoEnum.
 */
package br.com.evmevo.entrega.model.recolha;

import br.com.evmevo.entrega.model.BaseSerializable;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = DocumentoRecolha.TABLE_NAME)
public class DocumentoRecolha extends BaseSerializable<DocumentoRecolha> implements Serializable {

    public static final String TABLE_NAME = "DOCUMENTO_RECOLHA";

    public static final String COLUMN_TIPO = "TIPO";
    public static final String COLUMN_CONTEUDO = "CONTEUDO";
    public static final String COLUMN_RECOLHA = "RECOLHA";

    /**
     * ORMLite stores only the parent's id in RECOLHA, and foreignAutoRefresh loads the full
     * Recolha whenever this row is read.
     */
    @DatabaseField(canBeNull = true, columnName = COLUMN_RECOLHA, foreign = true,
            foreignAutoRefresh = true)
    public Recolha recolha;

    @SerializedName("Tipo")
    @DatabaseField(columnName = COLUMN_TIPO)
    private int tipo;

    @SerializedName("Conteudo")
    @DatabaseField(columnName = COLUMN_CONTEUDO)
    private String conteudo;

    public enum TipoDocumentoRecolha {
        RECIBO,
        ADITIVO
    }

    /**
     * Maps the code explicitly, not by ordinal: 1 gives RECIBO, 2 gives ADITIVO, and any other
     * value, including the unset 0, gives null, so an == comparison simply finds no match.
     */
    public TipoDocumentoRecolha getTipoEnum() {
        switch (tipo) {
            case 1:
                return TipoDocumentoRecolha.RECIBO;
            case 2:
                return TipoDocumentoRecolha.ADITIVO;
            default:
                return null;
        }
    }

    public int getTipo() {
        return tipo;
    }

    public void setTipo(int tipo) {
        this.tipo = tipo;
    }

    public Recolha getRecolha() {
        return recolha;
    }

    public void setRecolha(Recolha recolha) {
        this.recolha = recolha;
    }

    public String getConteudo() {
        return conteudo;
    }

    public void setConteudo(String conteudo) {
        this.conteudo = conteudo;
    }
}

/*
 * Carries one document linked to a NotaFiscal record, with an integer type and a string content,
 * mapped to ORMLite columns through the three name constants; the fields are public and are also
 * exposed through plain accessors.
 */
package br.com.evmevo.entrega.model;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class DocumentoComodato extends BaseSerializable<DocumentoComodato> implements Serializable {

    public static final String COLUMN_NOTA_FISCAL = "NOTA_FISCAL";
    public static final String COLUMN_TIPO = "TIPO";
    public static final String COLUMN_CONTEUDO = "CONTEUDO";

    /**
     * As a foreign field, only the NotaFiscal's id is stored in this column; foreignAutoRefresh
     * makes ORMLite run an extra query on each load to fill the object, and canBeNull lets a
     * document exist with no NotaFiscal.
     */
    @DatabaseField(columnName = DocumentoComodato.COLUMN_NOTA_FISCAL, canBeNull = true, foreign = true, foreignAutoRefresh = true)
    public NotaFiscal notaFiscal;
    @DatabaseField(columnName = DocumentoComodato.COLUMN_TIPO)
    public int tipo;
    @DatabaseField(columnName = DocumentoComodato.COLUMN_CONTEUDO)
    public String conteudo;

    public NotaFiscal getNotaFiscal() {
        return notaFiscal;
    }

    public void setNotaFiscal(NotaFiscal notaFiscal) {
        this.notaFiscal = notaFiscal;
    }

    public int getTipo() {
        return tipo;
    }

    public void setTipo(int tipo) {
        this.tipo = tipo;
    }

    public String getConteudo() {
        return conteudo;
    }

    public void setConteudo(String conteudo) {
        this.conteudo = conteudo;
    }

}

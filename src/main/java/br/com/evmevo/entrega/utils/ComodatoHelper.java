/*
 * Holds three evidence strings (assinatura, fotoDocumentoCliente, fotoEstabelecimento) in one
 * eagerly created shared instance, so a value set by one caller is read by any other through
 * getInstance(). Each field starts as an empty string, which limparEvidencias restores.
 */
package br.com.evmevo.entrega.utils;

public class ComodatoHelper {

    private static ComodatoHelper instance = new ComodatoHelper();

    private String assinatura = "";
    private String fotoDocumentoCliente = "";
    private String fotoEstabelecimento = "";

    public static ComodatoHelper getInstance(){
        return instance;
    }

    public String getAssinatura() {
        return assinatura;
    }

    public void setAssinatura(String assinatura) {
        this.assinatura = assinatura;
    }

    public String getFotoDocumentoCliente() {
        return fotoDocumentoCliente;
    }

    public void setFotoDocumentoCliente(String fotoDocumentoCliente) {
        this.fotoDocumentoCliente = fotoDocumentoCliente;
    }

    public String getFotoEstabelecimento() {
        return fotoEstabelecimento;
    }

    public void setFotoEstabelecimento(String fotoEstabelecimento) {
        this.fotoEstabelecimento = fotoEstabelecimento;
    }

    /**
     * Resets all three fields to empty strings rather than null, so the getters return empty
     * strings after clearing.
     */
    public void limparEvidencias() {
        this.fotoEstabelecimento = "";
        this.fotoDocumentoCliente = "";
        this.assinatura = "";
    }
}

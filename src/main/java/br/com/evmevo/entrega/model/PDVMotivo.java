/*
 * A plain holder that pairs a delivery code with a reason text, an attachment name and a
 * critical-category code. It has no ORMLite annotations, and its accessors only move values in and
 * out.
 */
package br.com.evmevo.entrega.model;

import java.io.Serializable;

public class PDVMotivo
        extends BaseSerializable<PDVMotivo> implements Serializable
{
    public long getCodigoEntrega() {
        return codigoEntrega;
    }

    public void setCodigoEntrega(long codigoEntrega) {
        this.codigoEntrega = codigoEntrega;
    }

    private long codigoEntrega;
    private String motivo;

    public String getMotivo() {
        return motivo;
    }

    public void setMotivo(String motivo) {
        this.motivo = motivo;
    }

    public String getNomeAnexo() {
        return nomeAnexo;
    }

    public void setNomeAnexo(String nomeAnexo) {
        this.nomeAnexo = nomeAnexo;
    }

    /**
     * Has the same name and type as Ocorrencia.nomeAnexo, so values carry across one to one.
     */
    private String nomeAnexo;

    public void setCdCategoriaPdvCritico(long cdCategoriaPdvCritico) {
        this.cdCategoriaPdvCritico = cdCategoriaPdvCritico;
    }

    public long getCdCategoriaPdvCritico() {
        return cdCategoriaPdvCritico;
    }

    /**
     * Matches the field behind Ocorrencia.setCdCategoriaPdvCritico. It defaults to 0 when not set.
     */
    private long cdCategoriaPdvCritico;
}

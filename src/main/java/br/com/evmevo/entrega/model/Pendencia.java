/*
 * Describes one pending item of a PendenciaEnum kind, with a description, mandatory flags, a
 * codigoNF, a numeroComodato and optional Recolha data. It carries no ORMLite annotations, so it
 * is not mapped to any table.
 */
package br.com.evmevo.entrega.model;

import br.com.evmevo.entrega.model.recolha.Recolha;

import java.io.Serializable;

public class Pendencia extends BaseSerializable<Pendencia> implements Serializable {

    private String descricao;
    /**
     * Starts true, so a new Pendencia counts as pending until setPendente(false) is called. The
     * other boolean flags start false.
     */
    private boolean isPendente = true;
    private boolean isObrigatorio;
    private boolean codigoBarraObrigatorio;
    private PendenciaEnum tipo;
    private long codigoNF;
    private int numeroComodato;
    /**
     * recolha and numeroRecolha are set independently, and nothing here keeps them consistent with
     * each other.
     */
    private Recolha recolha;
    private String numeroRecolha;

    public Pendencia() {
    }

    /**
     * These are the kinds a Pendencia can have. tipo stays null until setTipo is called, so a
     * switch over getTipo() on a fresh object throws NullPointerException.
     */
    public enum PendenciaEnum {
        BONUS_AS, JUSTIFICATIVA_PNP, SUGESTAO_PROXIMA_ENTREGA, AVALIACAO_PDV, EVIDENCIA, EVIDENCIA_TROCA, COMODATO, RECOLHA
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public boolean isPendente() {
        return isPendente;
    }

    public void setPendente(boolean pendente) {
        isPendente = pendente;
    }

    public boolean isObrigatorio() {
        return isObrigatorio;
    }

    public void setObrigatorio(boolean obrigatorio) {
        isObrigatorio = obrigatorio;
    }

    public PendenciaEnum getTipo() {
        return tipo;
    }

    public void setTipo(PendenciaEnum tipo) {
        this.tipo = tipo;
    }

    public long getCodigoNF() {
        return codigoNF;
    }

    public void setCodigoNF(long codigoNF) {
        this.codigoNF = codigoNF;
    }

    public boolean isCodigoBarraObrigatorio() {
        return codigoBarraObrigatorio;
    }

    public void setCodigoBarraObrigatorio(boolean codigoBarraObrigatorio) {
        this.codigoBarraObrigatorio = codigoBarraObrigatorio;
    }

    public int getNumeroComodato() {
        return numeroComodato;
    }

    public void setNumeroComodato(int numeroComodato) {
        this.numeroComodato = numeroComodato;
    }

    public Recolha getRecolha() {
        return recolha;
    }

    public void setRecolha(Recolha recolha) {
        this.recolha = recolha;
    }

    public String getNumeroRecolha() {
        return numeroRecolha;
    }

    public void setNumeroRecolha(String numeroRecolha) {
        this.numeroRecolha = numeroRecolha;
    }
}

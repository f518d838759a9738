/*
 * Serializable data carrier for one delivery, identified by a numeric code, with a flag and three
 * nullable Double averages. Each field is exposed through a plain getter and setter pair and has
 * no validation.
 */
package br.com.evmevo.entrega.core.communication.wrapper;

import br.com.evmevo.entrega.model.BaseSerializable;

public class AtualizarTaxaDescargaWrapper extends BaseSerializable<AtualizarTaxaDescargaWrapper> {

    private long codigoEntrega;
    private boolean possuiTaxa;
    /**
     * These three are boxed Double, so each can be null when unset. The primitive code and flag
     * instead default to 0 and false.
     */
    private Double valorMedioCaixa;
    private Double valorMedioEntrega;
    private Double valorMedioPalete;

    public long getCodigoEntrega() {
        return codigoEntrega;
    }

    public void setCodigoEntrega(long codigoEntrega) {
        this.codigoEntrega = codigoEntrega;
    }

    public boolean isPossuiTaxa() {
        return possuiTaxa;
    }

    public void setPossuiTaxa(boolean possuiTaxa) {
        this.possuiTaxa = possuiTaxa;
    }

    public Double getValorMedioCaixa() {
        return valorMedioCaixa;
    }

    public void setValorMedioCaixa(Double valorMedioCaixa) {
        this.valorMedioCaixa = valorMedioCaixa;
    }

    public Double getValorMedioPalete() {
        return valorMedioPalete;
    }

    public void setValorMedioPalete(Double valorMedioPalete) {
        this.valorMedioPalete = valorMedioPalete;
    }

    public Double getValorMedioEntrega() {
        return valorMedioEntrega;
    }

    public void setValorMedioEntrega(Double valorMedioEntrega) {
        this.valorMedioEntrega = valorMedioEntrega;
    }
}

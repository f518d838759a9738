/*
 * Enumerates the states a return can be in. Each state pairs a short numeric code from 0 to 4 with
 * a Portuguese display text, and the two getters read them back.
 */
package br.com.evmevo.entrega.model.domain;

public enum SituacaoDevolucao {

    NAO_TRATADA ((short) 0, "Devolução não tratada"),
    RETORNAR_AO_CLIENTE((short) 1, "Retornar ao cliente"),
    ACEITA ((short) 2, "Aceita"),
    REENTREGA((short) 3, "Reentrega"),
    TRATAMENTO_INICIADO((short) 4, "Tratamento iniciado");

    private Short valorPeso;
    private String descricao;

    SituacaoDevolucao(Short valor, String descricao){
        this.valorPeso = valor;
        this.descricao = descricao;
    }

    /**
     * Returns the boxed code, e.g. ACEITA gives 2.
     */
    public Short getValor() {
        return valorPeso;
    }

    public String getDescricao(){
        return this.descricao;
    }
}

/*
 * Lists the handling states of a return, each with a short numeric code and a display text, and
 * maps a stored code back to its constant.
 */
package br.com.evmevo.entrega.model;

public enum  SituacaoDevolucao {

    NAO_TRATADA((short)0, "Devolução não tratada"),
    RETORNAR_AO_CLIENTE((short)1, "Retornar ao cliente"),
    ACEITA((short)2, "Devolução aceita"),
    REENTREGA((short)3, "Reentrega"),
    TRATAMENTO_INICIADO((short)4, "Tratamento iniciado");

    private Short valorPeso;
    private String descricao;

    SituacaoDevolucao(Short valor, String descricao) {
        this.valorPeso = valor;
        this.descricao = descricao;
    }

    public Short getValor() {
        return this.valorPeso;
    }


    public String getDescricao() {
        return descricao;
    }

    /**
     * This scans the constants in declaration order and compares with Short.equals. For example, a
     * code of 2 yields ACEITA, while an unknown code or null returns null.
     */
    public static SituacaoDevolucao getSituacaoPeloCodigo(Short codigo) {
        for (SituacaoDevolucao situacaoDevolucao : SituacaoDevolucao.values()){
            if(situacaoDevolucao.getValor().equals(codigo)){
                return situacaoDevolucao;
            }
        }
        return null;
    }
}

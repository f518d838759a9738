/*
 * Maps each kind of stored envelope to the numeric command code sent to the server and a label
 * used in log lines.
 */
package br.com.evmevo.entrega.core.communication;

public enum CommandBase implements ICommandBaseContract {
    PROCESSA_DADOS(1,"Dados"),
    PROCESSA_POSICOES(4,"Posição"),
    PROCESSA_OCORRENCIAS(5,"Ocorrencia"),
    PROCESSA_ALERTA_VELOCIDADE(6,"Alerta Velocidade"),
    PROCESSA_TROCA(7, "Troca"),
    PROCESSA_ESTOU_A_CAMINHO(8, "Estou a Caminho"),
    PROCESSA_ASSINATURA_DIGITAL(9, "Processa assinatura digital");

    private int valor;
    private String desc;

    CommandBase(int valorReferencia, String description) {
        this.valor = valorReferencia;
        this.desc = description;
    }

    /**
     * Envelopes carry this code, not ordinal(). The codes skip 2 and 3, so the two values differ.
     */
    @Override
    public int getValor() {
        return valor;
    }

    public String getDescription() {
        return desc;
    }
}

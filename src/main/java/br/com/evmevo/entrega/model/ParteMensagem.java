package br.com.evmevo.entrega.model;

import br.com.evmevo.entrega.core.communication.GsonUtils;

/**
 * One part of an outbox message (Postador joins the parts into the envelope's content).
 */
public class ParteMensagem {

    private String conteudo;

    public ParteMensagem() {
    }

    /**
     * A part whose content is the payload as JSON.
     */
    public static ParteMensagem criaParteMensagem(Object payload) {
        ParteMensagem parte = new ParteMensagem();
        parte.setConteudo(GsonUtils.getGson().toJson(payload));
        return parte;
    }

    public String getConteudo() {
        return conteudo;
    }

    public void setConteudo(String conteudo) {
        this.conteudo = conteudo;
    }
}

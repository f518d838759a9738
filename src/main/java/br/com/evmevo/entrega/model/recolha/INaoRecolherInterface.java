/*
 * Single-method callback that receives a MotivoNaoRecolha2 and a free-text observation.
 */
package br.com.evmevo.entrega.model.recolha;

public interface INaoRecolherInterface {

    void NaoRecolher(MotivoNaoRecolha2 Motivo, String Observacao);
}

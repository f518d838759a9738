/*
 * Reason types, with DEVOLUCAO as the only constant and no code attached.
 */
package br.com.evmevo.entrega.model.domain;

public enum TipoMotivo {
    DEVOLUCAO;
}

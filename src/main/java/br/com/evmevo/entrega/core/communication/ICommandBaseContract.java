package br.com.evmevo.entrega.core.communication;

/**
 * Contrato de comando que expõe seu valor inteiro.
 */
public interface ICommandBaseContract {

    /**
     * Postador stores this value as the command of each new envelope.
     */
    int getValor();
}

package br.com.evmevo.entrega.core.communication.formularioavaliacao;

/**
 * Interface utilizada para criar as chamadas para o retrofit
 */

public interface FormularioAvaliacaoRetrofitInterface {
}

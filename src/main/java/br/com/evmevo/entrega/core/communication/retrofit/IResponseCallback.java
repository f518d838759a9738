/*
 * Callback contract: sucesso receives the parsed result, erro signals failure.
 */
package br.com.evmevo.entrega.core.communication.retrofit;

public interface IResponseCallback<T> {
    void sucesso(T resultado);
    void erro();
}

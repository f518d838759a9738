/*
 * Contract for handling a request's success or error response objects.
 */
package br.com.evmevo.entrega.core.communication.request;

public interface ITrataResponse {

    void processaSucesso(Object response) throws Exception;

    void processaErro(Object erroResponse);
}

/*
 * Subclass of SimpleRESTRequest whose private constructor passes method, URL and listener straight
 * to it.
 */
package br.com.evmevo.entrega.core.communication;

public class EstadiaRequest extends SimpleRESTRequest {

    private EstadiaRequest(int method, String url, IResponse<String> iResponse) {
        super(method, url, iResponse);
    }
}

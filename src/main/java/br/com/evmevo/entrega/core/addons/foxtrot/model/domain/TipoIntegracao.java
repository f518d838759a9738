/*
 * Lists integration event kinds, each with a fixed integer code from 1 to 23 in declaration order.
 */
package br.com.evmevo.entrega.core.addons.foxtrot.model.domain;

public enum TipoIntegracao {
    SETUP(1),
    SETUP_SUCCESS(2),
    SETUP_FAIL(3),
    LOGIN(4),
    LOGIN_SUCCESS(5),
    LOGIN_FAIL(6),
    SEND_ROUTE(7),
    SEND_ROUTE_SUCCESS(8),
    SEND_ROUTE_FAIL(9),
    CHANGE_LISTENER(10),
    CHANGE_LISTENER_SUCCESS(11),
    CHANGE_LISTENER_FAIL(12),
    DELIVERY_ATTEMPT(13),
    FINISH_ROUTE(14),
    DELIVERY_ATTEMPT_SUCCESSFUL(15),
    DELIVERY_ATTEMPT_FAIL(16),
    AUTHORIZE_DELIVERY_REATTEMPT(17),
    UNREGISTER_LOGIN_CALLBACK(18),
    UNREGISTER_CHANGE_LISTENER(19),
    REGISTER_LOGIN_CALLBACK(20),
    REGISTER_CHANGE_LISTENER(21),
    OUT_OF_SYNC(22),
    CONVERSAO_DE_FOX_PARA_MDM(23);

    /**
     * The code is set at declaration, and getValor returns it unchanged; here it equals the
     * ordinal plus one, e.g. SETUP is 1.
     */
    private int valorPeso;

    TipoIntegracao(int valor) {
        this.valorPeso = valor;
    }

    public int getValor() {
        return this.valorPeso;
    }
}

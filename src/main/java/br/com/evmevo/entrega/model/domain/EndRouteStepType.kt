package br.com.evmevo.entrega.model.domain

/**
 * The steps of closing a route, in order; value indexes FimRotaActivity's stepFails.
 */
enum class EndRouteStepType(val value: Int) {
    KPIS(0),
    PACKAGE(1),
    SEND_CUSTOMER_DATA(2),
    UPLOAD(3),
    CLEAR(4)
}

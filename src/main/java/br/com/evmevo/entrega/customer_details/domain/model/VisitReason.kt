/*
 * The two reasons for a visit: delivering or collecting.
 */
package br.com.evmevo.entrega.customer_details.domain.model

enum class VisitReason {
    DELIVER,
    COLLECT
}

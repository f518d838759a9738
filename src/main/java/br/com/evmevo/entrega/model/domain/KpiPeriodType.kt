package br.com.evmevo.entrega.model.domain

/**
 * The periods the server groups KPIs by; value is sent as tiposPeriodo and kept in Kpi.type.
 */
enum class KpiPeriodType(val value: Int) {
    CURRENT(1),
    YESTERDAY(2),
    MONTH(3)
}

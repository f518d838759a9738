/*
 * Callback pair for a KPI period request: the periods, possibly null, on success, or a message on
 * failure.
 */
package br.com.evmevo.entrega.controller

import br.com.evmevo.entrega.model.KpiPeriod

interface IKpi {

    fun onSuccessRequest(kpiPeriod: List<KpiPeriod>?)

    fun onFailureRequest(message: String = "")

}

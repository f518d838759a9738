/*
 * Groups the indicators returned for one period type, and periodType stays -1 when the JSON omits
 * it.
 */
package br.com.evmevo.entrega.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class KpiPeriod : BaseSerializable<KpiPeriod>(), Serializable {

    @SerializedName("TipoPeriodo")
    var periodType: Int = -1

    @SerializedName("Indicadores")
    var kpis: MutableList<Kpi> = mutableListOf()
}

/*
 * Top-level Gson response model that lists the indicator groups, with one entry per period.
 */
package br.com.evmevo.entrega.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class KpiResponse : BaseSerializable<KpiResponse>(), Serializable {

    @SerializedName("IndicadoresPeriodo")
    var kpiPeriod: MutableList<KpiPeriod> = mutableListOf()
}

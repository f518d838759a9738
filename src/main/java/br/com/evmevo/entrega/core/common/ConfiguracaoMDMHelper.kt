/*
 * Reads and writes settings in the app's default SharedPreferences: a server label, the
 * controle-jornada flag, a reorder send frequency and a production-environment flag. It also maps
 * the selected server name from WebServiceConfig to a ClienteMDM value. Some methods take a
 * Context, while others call EntregaFacilApplication.getContext(), so those depend on the
 * application context being available. Writes use apply(), which persists to disk asynchronously,
 * while later reads in the same process already see the new value.
 */
package br.com.evmevo.entrega.core.common

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

import br.com.evmevo.entrega.EntregaFacilApplication
import br.com.evmevo.entrega.core.communication.WebServiceConfig

object ConfiguracaoMDMHelper {
    private const val PREF_ATIVA_CONTROLE_JORNADA = "PREF_ATIVA_CONTROLE_JORNADA"
    private const val PREF_FREQUENCIA_ENVIO_REORDENACAO = "PREF_FREQUENCIA_ENVIO_REORDENACAO"
    private const val PREF_LBL_SERVIDOR = "PREF_LBL_SERVIDOR"
    private const val IS_PRODUCTION_ENVIRONMENT = "IS_PRODUCTION_ENVIRONMENT"

    //region HELPERS
    private fun getSharedPreferences(context: Context): SharedPreferences {
        return PreferenceManager.getDefaultSharedPreferences(context)
    }

    @JvmStatic
    fun salvarLblServidor(context: Context, server: String?) {
        getSharedPreferences(context).edit()
                .putString(PREF_LBL_SERVIDOR, server)
                .apply()
    }

    @JvmStatic
    fun getLblServidor(context: Context): String {
        // A missing label comes back as an empty string instead of null.
        return getSharedPreferences(context)
                .getString(PREF_LBL_SERVIDOR, null) ?: ""
    }

    @JvmStatic
    fun salvarPermiteControleJornada(context: Context, ativarControleJornada: Boolean) {
        getSharedPreferences(context).edit()
                .putBoolean(PREF_ATIVA_CONTROLE_JORNADA, ativarControleJornada)
                .apply()
    }

    @JvmStatic
    fun ativarControleJornada(context: Context): Boolean {
        return getSharedPreferences(context)
                .getBoolean(PREF_ATIVA_CONTROLE_JORNADA, false)
    }

    @JvmStatic
    fun salvarFrequenciaMinutosEnvioReordenacao(frequenciaMinutos: Int) {
        val context: Context = EntregaFacilApplication.getContext()
        getSharedPreferences(context).edit()
                .putInt(PREF_FREQUENCIA_ENVIO_REORDENACAO, frequenciaMinutos)
                .apply()
    }

    @JvmStatic
    fun obterFrequenciaMinutosEnvioReordenacao(): Int {
        val context: Context = EntregaFacilApplication.getContext()
        val frequenciaMinutos: Int = getSharedPreferences(context)
                .getInt(PREF_FREQUENCIA_ENVIO_REORDENACAO, 0)
        return frequenciaMinutos * 60 * 1000
    }

    @JvmStatic
    fun clearConfiguracaoPreference() {
        val context: Context = EntregaFacilApplication.getContext()
        getSharedPreferences(context).edit()
                .remove(PREF_FREQUENCIA_ENVIO_REORDENACAO)
                .apply()
    }

    @JvmStatic
    fun isProductionEnvironment(context: Context): Boolean {
        // Returns false when the key is absent, and no method in this object writes it.
        return getSharedPreferences(context)
                .getBoolean(IS_PRODUCTION_ENVIRONMENT, false)
    }

    /**
     * Any selected server name not listed falls back to EVMEVO.
     */
    @JvmStatic
    fun getTipoCliente() = when(WebServiceConfig.getNomeServidorSelecionado()){
        "CDD" -> ClienteMDM.TORTARA
        "RDA" -> ClienteMDM.REVENDA
        "CDD_HOMOL" -> ClienteMDM.TORTARA
        "RDA_HOMOL" -> ClienteMDM.REVENDA
        else -> ClienteMDM.EVMEVO
    }

    /**
     * Client types returned by getTipoCliente, where each constant carries a fixed integer id.
     */
    enum class ClienteMDM(val id: Int){
        TORTARA(1), REVENDA(2), EVMEVO(3)
    }
    //endregion
}

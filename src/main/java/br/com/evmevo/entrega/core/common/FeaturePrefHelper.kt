/*
 * Exposes two feature flags, forms and KPI, as companion properties backed by the preferences from
 * HelperUtils.getSharedPreferences. Reading a flag returns false until it has been set, and
 * setting one saves it with apply().
 */
package br.com.evmevo.entrega.core.common

import android.content.Context

import br.com.evmevo.entrega.EntregaFacilApplication
import br.com.evmevo.entrega.model.HelperUtils

class FeaturePrefHelper : HelperUtils() {

    companion object {
        /**
         * This context is captured once, when the companion is initialized, so
         * EntregaFacilApplication must already provide a context before either flag is first
         * accessed.
         */
        private val context: Context = EntregaFacilApplication.getContext()

        private const val PREF_FEATURE_FORMS = "PREF_FEATURE_FORMS"
        private const val PREF_FEATURE_KPI = "PREF_FEATURE_KPI"
        // features

        var isFeatureForms: Boolean
            get() = getSharedPreferences(context)
                .getBoolean(PREF_FEATURE_FORMS, false)
            set(value) {
                getSharedPreferences(context).edit()
                    .putBoolean(PREF_FEATURE_FORMS, value)
                    .apply()
            }

        var isFeatureKpi: Boolean
            get() = getSharedPreferences(context)
                .getBoolean(PREF_FEATURE_KPI, false)
            set(value) {
                getSharedPreferences(context).edit()
                    .putBoolean(PREF_FEATURE_KPI, value)
                    .apply()
            }
    }
}

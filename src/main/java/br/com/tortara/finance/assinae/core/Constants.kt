/*
 * Shared keys for the intent action and the extras that carry call data, result data and
 * interactor version between apps.
 */
package br.com.tortara.finance.assinae.core

object Constants {
    const val INITIAL_ACTION = "br.com.tortara.comodato.assinae.action.INITIAL_ACTIVITY_CALLER"
    const val EXTRA_DATA = "interactor_data"
    const val EXTRA_RESULT_DATA = "interactor_result_data"
    const val EXTRA_INTERACTOR_VERSION_CODE = "interactor_version_code"
    const val EXTRA_INTERACTOR_VERSION_NAME = "interactor_version_name"
}

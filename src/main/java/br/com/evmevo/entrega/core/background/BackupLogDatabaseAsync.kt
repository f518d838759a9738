/*
 * Background task that builds a KpiController and asks it to upload the database, passing empty
 * callbacks so nothing reacts to the outcome. Any exception thrown along the way is only logged
 * through ExceptionFormaterUtil.
 */
package br.com.evmevo.entrega.core.background

import android.content.Context
import android.os.AsyncTask

import br.com.evmevo.entrega.controller.KpiController
import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil

class BackupLogDatabaseAsync(var context: Context) : AsyncTask<Void?, Void?, Void?>() {
    private lateinit var kpiController: KpiController

    override fun doInBackground(vararg params: Void?): Void? {
        try {

            kpiController = KpiController(context, null)
            kpiController.uploadDatabaseAsync(context, {}, {})
        } catch (e: Exception) {
            ExceptionFormaterUtil.toLog(e)
        }
        return null
    }
}

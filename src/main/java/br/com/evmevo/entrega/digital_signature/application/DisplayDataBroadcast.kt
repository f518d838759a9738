/*
 * Forwards the ResultData carried under the "result" extra to a callback; a null intent or a
 * missing extra makes the non-null cast throw instead of calling it.
 */
package br.com.evmevo.entrega.digital_signature.application

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import br.com.evmevo.entrega.digital_signature.domain.model.ResultData

class DisplayDataBroadcast(private val callback: (ResultData) -> Unit) : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        callback(intent?.getSerializableExtra("result") as ResultData)
    }
}

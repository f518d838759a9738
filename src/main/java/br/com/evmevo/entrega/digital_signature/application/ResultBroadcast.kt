/*
 * Receives the signing result, logs it and re-sends it inside the app as a ResultData with one
 * entry per invoice. It sends through LocalBroadcastManager, so only receivers in this process see
 * it.
 */
package br.com.evmevo.entrega.digital_signature.application

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import br.com.tortara.finance.assinae.interactor.AssinaeInteractor
import br.com.evmevo.entrega.digital_signature.domain.model.ResultData
import br.com.evmevo.entrega.digital_signature.domain.model.ResultInvoice
import br.com.evmevo.entrega.digital_signature.setup.DigitalSignatureModuleSetup

class ResultBroadcast : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        val result = intent?.let { AssinaeInteractor.getResult(it) }

        // Logged before the null check, so a missing intent or result is recorded as the text
        // null.
        DigitalSignatureModuleSetup.logRepository.insertResultIntoLog(result.toString())

        result?.let {
            println(it)

            val intent = Intent().also { intent ->
                intent.action = "br.com.evmevo.entrega.digital_signature_internal_broadcast"

                val listOfInvoices = mutableListOf<ResultInvoice>()

                for (invoice in it.invoices) {
                    listOfInvoices.add(
                        ResultInvoice(
                            "${invoice.number}-${invoice.serie}",
                            invoice.entregue
                        )
                    )
                }

                intent.putExtra("result", ResultData(listOfInvoices))
            }

            // With a null context nothing is sent, although the result was already logged.
            context?.let { LocalBroadcastManager.getInstance(it).sendBroadcast(intent) }
        }
    }
}

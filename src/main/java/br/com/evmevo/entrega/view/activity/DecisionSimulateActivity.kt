/*
 * Lets the user set the position-send interval and the occurrence limit, stores them through
 * RotaPreferenceHelper, and then stops and starts the location service. The send button validates
 * both fields, then launches a coroutine that shows a progress dialog on the main thread, runs
 * doAsyncOcorrence on the IO dispatcher and dismisses the dialog back on the main thread. The
 * restore button writes fixed defaults instead.
 */
package br.com.evmevo.entrega.view.activity

import android.os.Bundle
import android.widget.Button
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import br.com.evmevo.entrega.R
import br.com.evmevo.entrega.core.common.RotaPreferenceHelper
import br.com.evmevo.entrega.position.service.LocationServiceHelper
import br.com.evmevo.entrega.view.dialog.ProgressDialogHelper

import kotlinx.android.synthetic.main.activity_decision_simulate.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DecisionSimulateActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_decision_simulate)

        val buttonEnviar = findViewById(R.id.buttonEnviar) as Button
        buttonEnviar.setOnClickListener {

            // Any empty field, or one that does not read as a number of its type, shows a toast
            // and returns before any preference is written or the service is restarted.
            if (inputTempoPosicao.text.isNullOrEmpty() || inputTempoPosicao.text.toString().toIntOrNull() == null || inputQtdEnvioOcorrencias.text.isNullOrEmpty()
                || inputQtdEnvioOcorrencias.text.toString().toLongOrNull() == null) {
                Toast.makeText(applicationContext, "INVALIDO", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // Each withContext suspends until its block ends, and the IO block also waits for its
            // async child, so the dialog is dismissed only after doAsyncOcorrence has returned.
            GlobalScope.launch {
                withContext(Dispatchers.Main) { ProgressDialogHelper.showIndeterminateProgressDialog(this@DecisionSimulateActivity) }
                withContext(Dispatchers.IO) {
                    async {
                       doAsyncOcorrence()
                    }
                }
                withContext(Dispatchers.Main) {
                    ProgressDialogHelper.dismissIndeterminateProgressDialog()
                }
            }
        }

        // Restores the default limits
        val buttonRestaurar = findViewById(R.id.buttonRestaurar) as Button
        buttonRestaurar.setOnClickListener {
            // Writes 30 and 120 directly, with no progress dialog and without restarting the
            // location service as the send button does.
            RotaPreferenceHelper.setLimiteOcorrencias(30L)
            RotaPreferenceHelper.setTempoEnvioPosicao(120)
        }


    }
    fun doAsyncOcorrence() {
        // Empty or non-numeric text was already rejected by the click handler.
        val limiteOcorrencias = inputQtdEnvioOcorrencias.text.toString().toLong()
        val tempoPosicao = inputTempoPosicao.text.toString().toInt()

        // Preferences are written before the service is stopped and started; for inputs 60
        // (interval) and 10 (limit), the limit is stored as 10L and the interval as 60.
        RotaPreferenceHelper.setLimiteOcorrencias(limiteOcorrencias)
        RotaPreferenceHelper.setTempoEnvioPosicao(tempoPosicao)
        LocationServiceHelper.stopLocationService()
        LocationServiceHelper.startLocationService()
    }
}

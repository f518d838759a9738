/*
 * A test screen that repeatedly submits stress occurrences for a route code and plate, and
 * switches a stored flag that blocks occurrence sending. The send button first checks that both
 * text fields are non-empty. It then shows a progress dialog on the main thread, runs
 * doAsyncOcorrence, and dismisses the dialog only after that work ends. The block button's label
 * is read from the stored flag when the screen opens and again after each toggle.
 */
package br.com.evmevo.entrega.view.activity

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import br.com.evmevo.entrega.EntregaFacilApplication
import br.com.evmevo.entrega.R
import br.com.evmevo.entrega.controller.OcorrenciaController
import br.com.evmevo.entrega.core.common.LocationUtil
import br.com.evmevo.entrega.core.common.LoggerDados
import br.com.evmevo.entrega.core.common.RotaPreferenceHelper
import br.com.evmevo.entrega.view.dialog.ProgressDialogHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class StressOccurrenceActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_stress_occurrence)
        val buttonBloquear = findViewById<Button>(R.id.buttonBloquear)
        // The label comes from the stored flag, so reopening the screen shows the current blocked
        // state.
        buttonBloquear.text = if (RotaPreferenceHelper.isBloquearEnvioOcorrencia()) "Desbloquear Ocorrencia" else "Bloquear Ocorrencia"

        findViewById<Button>(R.id.buttonLimpar).setOnClickListener {
            findViewById<EditText>(R.id.inputCodigoRota).setText("")
            findViewById<EditText>(R.id.inputPlaca).setText("")
            findViewById<EditText>(R.id.inputCodigoRota).requestFocus()
        }
        findViewById<Button>(R.id.buttonBloquear).setOnClickListener {
            RotaPreferenceHelper.setBloquearEnvioOcorrencia(!RotaPreferenceHelper.isBloquearEnvioOcorrencia())
            // The flag is read back after writing, so the label shows what was stored rather than
            // a local guess.
            val bloquear = RotaPreferenceHelper.isBloquearEnvioOcorrencia()
            val buttonBloquear = findViewById<Button>(R.id.buttonBloquear)
            buttonBloquear.text = if (bloquear) "Desbloquear Ocorrencia" else "Bloquear Ocorrencia"
        }
        findViewById<Button>(R.id.buttonEnviar).setOnClickListener {
            val codigoRota = findViewById<EditText>(R.id.inputCodigoRota).text
            val placa = findViewById<EditText>(R.id.inputPlaca).text

            // Only route code and plate are checked here. The numeric values are parsed
            // in doAsyncOcorrence.
            if (codigoRota.isNotEmpty() && placa.isNotEmpty()) {

                // The three context switches run one after another inside this coroutine.
                GlobalScope.launch {
                    withContext(Dispatchers.Main){
                        ProgressDialogHelper.showIndeterminateProgressDialog(this@StressOccurrenceActivity)
                    }

                    // withContext returns only after its child coroutines finish, so the async
                    // block completes before the dialog is dismissed.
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
            else
                Toast.makeText(applicationContext, "INVALIDO", Toast.LENGTH_SHORT).show()
        }
    }


    suspend fun doAsyncOcorrence() {
        // These parses sit outside the try below, so an empty or non-numeric value ends the call
        // here without sending anything.
        val entCodigoRota = findViewById<EditText>(R.id.inputCodigoRota).text.toString().toLongOrNull() ?: return
        val numeroPlaca = findViewById<EditText>(R.id.inputPlaca).text.toString()
        // A count of zero or a negative number leaves the loop empty, so nothing is sent.
        val numeroOcorrencias = findViewById<EditText>(R.id.inputNumeroOcorrencias).text.toString().toIntOrNull() ?: return
        // The parsed values are captured above, so only the sending loop runs on the main
        // dispatcher.
        withContext(Dispatchers.Main){
            try {
                // The range is exclusive, so an input of 3 sends 3 occurrences.
                for (i in 0 until numeroOcorrencias) {
                    // The location is read fresh on each pass, so each occurrence carries the
                    // position at that moment.
                    val location = LocationUtil.getInstance().currentLocation
                    val ocorrenciaController = OcorrenciaController(EntregaFacilApplication.getContext(), null)
                    // The plate is upper-cased on every pass, so "abc1234" is sent as "ABC1234".
                    ocorrenciaController.processaEstresseOcorrencia(location, entCodigoRota, numeroPlaca.toUpperCase())
                }
            } catch (e: Exception) {
                // An exception stops the remaining passes, and only its message is logged.
                LoggerDados.gravaLog("StressOccurrence::doAsync", e.message)
            }
        }
    }
}

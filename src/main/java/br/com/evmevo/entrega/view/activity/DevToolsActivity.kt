/*
 * Developer menu screen: three buttons open the occurrence generator, the limits setup screen and
 * the QR code reader, and three text views show the stored device ID, a fixed version label and
 * the server that WebServiceConfig reports as chosen.
 */
package br.com.evmevo.entrega.view.activity

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import br.com.evmevo.entrega.EntregaFacilApplication
import br.com.evmevo.entrega.R
import br.com.evmevo.entrega.core.common.DeviceHelper
import br.com.evmevo.entrega.core.communication.WebServiceConfig

import kotlinx.android.synthetic.main.activity_dev_tools.*

class DevToolsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dev_tools)

        buttonGeradorOcorrencias.setOnClickListener {
            startActivity(Intent(this, StressOccurrenceActivity::class.java))
        }

        buttonSetupLimites.setOnClickListener {
            startActivity(Intent(this, DecisionSimulateActivity::class.java))
        }

        buttonLeitorQRCode.setOnClickListener {
            startActivity(QRCodeLiberacaoActivity.getStartIntent(true, this))
        }

        txtIMEI.text = DeviceHelper.getDeviceIDPreference(EntregaFacilApplication.getContext())
        // The version text is a literal, so it has to be edited by hand to match the build.
        txtVersao.text = "v1.24.4"
        txtServidor.text = WebServiceConfig.getChosenServer()
    }

}

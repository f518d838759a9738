package br.com.evmevo.entrega.view.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import br.com.evmevo.entrega.R

/**
 * Reads the team-room unlock QR code and returns its text in QRCODE_LIBERACAO with RESULT_OK; the
 * caller compares it with the expected value. In test mode (DevTools) the text read is only shown.
 * No camera scanning library is available in this build, so the code is typed into the text field.
 */
class QRCodeLiberacaoActivity : AppCompatActivity() {

    companion object {
        const val QRCODE_LIBERACAO = "QRCODE_LIBERACAO"
        private const val MODO_TESTE = "MODO_TESTE"

        fun getStartIntent(modoTeste: Boolean, context: Context): Intent =
            Intent(context, QRCodeLiberacaoActivity::class.java).putExtra(MODO_TESTE, modoTeste)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_leitura_codigo)
        setTitle(R.string.lbl_leitor_de_qr_code)

        findViewById<TextView>(R.id.text_instrucao).setText(R.string.msg_leitor_qrcode_digitar)
        findViewById<Button>(R.id.button_confirmar).setOnClickListener { confirmar() }
    }

    private fun confirmar() {
        val codigo = findViewById<EditText>(R.id.edit_codigo).text.toString().trim()
        if (codigo.isEmpty()) {
            Toast.makeText(this, getString(R.string.qrcode_invalido), Toast.LENGTH_SHORT).show()
            return
        }
        if (intent.getBooleanExtra(MODO_TESTE, false)) {
            AlertDialog.Builder(this)
                .setTitle(R.string.lbl_leitor_de_qr_code)
                .setMessage(getString(R.string.lbl_conteudo_lido, codigo))
                .setPositiveButton(R.string.ok, null)
                .show()
            return
        }
        setResult(Activity.RESULT_OK, Intent().putExtra(QRCODE_LIBERACAO, codigo))
        finish()
    }
}

/*
 * Shows a modal message screen whose title, colour, message, button text and type arrive as intent
 * extras written by getStartIntent. onCreate fills the views and wires the single button, and the
 * screen cannot be dismissed by touching outside it or by pressing back. A SUCCESS button simply
 * closes it, while an ERROR button opens the QR code scanner. The scanned value comes back through
 * onActivityResult and is compared in unlockDriver with an expected string built from the stored
 * driver code and the team room block date. Only a match clears the block flag and closes the
 * screen.
 */
package br.com.evmevo.entrega.view.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Window
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import br.com.evmevo.entrega.R
import br.com.evmevo.entrega.controller.TeamRoomController
import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil
import br.com.evmevo.entrega.core.common.RotaPreferenceHelper
import br.com.evmevo.entrega.model.domain.DialogType
import br.com.evmevo.entrega.utils.dialog

class DialogActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_dialog)
        // Together with the empty onBackPressed, this leaves the action button as the only way out
        // of the dialog.
        setFinishOnTouchOutside(false)

        init()

    }

    private fun init() {

        setDialog()

        buttonAction()
    }

    private fun getDialogType(): DialogType {
        // A missing extra falls back to 0, so DialogType.fromInt decides what an absent type
        // means.
        return DialogType.fromInt(intent.extras?.getInt("TYPE") ?: 0)
    }

    private fun getDialogTitle(): String {
        return intent.extras?.getString("TITLE") ?: ""
    }

    private fun getDialogMessage(): String {
        return intent.extras?.getString("MESSAGE") ?: ""
    }

    private fun getDialogButtonText(): String {
        // The fallback "close" label is used only when no ACTION extra was put; getStartIntent
        // always puts one.
        return intent.extras?.getString("ACTION") ?: getString(R.string.fechar)
    }

    private fun getDialogTitleColor(): String {
        return intent.extras?.getString("TITLE_COLOR") ?: ""
    }

    private fun getDriverCode(): String {
        return RotaPreferenceHelper.obterCodigoMotorista().toString()
    }

    private fun unlockQRCodeValue(): String {
        // This is the exact text a scanned QR code must equal, formatted from the driver code and
        // the block date.
        return getString(R.string.unlock_qrcode_value, getDriverCode(), getBlockDate())
    }

    private fun buttonAction() {
        findViewById<Button>(R.id.buttonAction).setOnClickListener {
            when (getDialogType()) {
                DialogType.SUCCESS -> finish()
                // Request code 4 is the code that onActivityResult checks for the scanner's
                // result.
                DialogType.ERROR -> startActivityForResult(QRCodeLiberacaoActivity.getStartIntent(false, this), 4)
                else -> {}
            }

        }
    }

    private fun getBlockDate(): String {
        val mTeamRoomController = TeamRoomController(this, null)

        // Any failure while reading the team room is logged, and an empty date is used in the
        // expected QR value.
        return try {
            mTeamRoomController.getTeamRoom().dataBloqueio
        } catch (e: Exception) {
            ExceptionFormaterUtil.toLog(e)
            ""
        }
    }

    private fun setDialog() {
        findViewById<TextView>(R.id.textTitle).text = getDialogTitle()
        findViewById<TextView>(R.id.textMessage).text = getDialogMessage()
        findViewById<Button>(R.id.buttonAction).text = getDialogButtonText()
        findViewById<TextView>(R.id.textTitle).setTextColor(Color.parseColor(getDialogTitleColor()))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {

            when (requestCode) {

                // A missing QR extra becomes an empty string, which then reaches the comparison in
                // unlockDriver.
                4 -> data?.extras?.getString(QRCodeLiberacaoActivity.QRCODE_LIBERACAO).orEmpty().also { qrCodeValue ->
                    unlockDriver(qrCodeValue)
                }

            }

        }
    }

    private fun unlockDriver(qrCodeValue: String) {
        if (qrCodeValue == unlockQRCodeValue()) {
            dialog(this, R.string.sucesso, R.string.success_color, R.string.liberado_pos_matinal, R.string.ok, DialogType.SUCCESS.value)
            RotaPreferenceHelper.setBloquearMotoristaTeamRoom(false)
            // On a mismatch only a toast is shown, and the dialog stays open so the driver can
            // scan again.
            finish()
        } else Toast.makeText(this, getString(R.string.qrcode_invalido), Toast.LENGTH_SHORT).show()
    }

    companion object {

        fun getStartIntent(context: Context, title: String, titleColor: String, message: String, action: String, type: Int): Intent {

            return Intent(context, DialogActivity::class.java).apply {
                // NEW_TASK lets a caller start this screen from a context that is not an activity.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                putExtra("MESSAGE", message)
                putExtra("ACTION", action)
                putExtra("TYPE", type)
                putExtra("TITLE", title)
                putExtra("TITLE_COLOR", titleColor)
            }

        }

    }

    // Esta activity não pode ser finaliza pelo botão "back"
    override fun onBackPressed() = Unit

}

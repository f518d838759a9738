/*
 * Handles Firebase token refreshes and incoming push messages. Each message first clears the team
 * room notification. Its data payload is then read into title, body, action, block date and driver
 * code, using keys taken from string resources. Only the team room block action does anything. It
 * acts when three things hold: the stored driver code is nonzero, the first delivery or return is
 * not yet marked done, and the payload's driver code matches the stored one. It then posts a
 * notification, shows a dialog if the app is in the foreground, raises the block flag and saves
 * the block date.
 */
package br.com.evmevo.entrega.core.push

import android.content.Context

import br.com.evmevo.entrega.R
import br.com.evmevo.entrega.controller.TeamRoomController
import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil
import br.com.evmevo.entrega.core.common.RotaPreferenceHelper
import br.com.evmevo.entrega.model.domain.DialogType
import br.com.evmevo.entrega.utils.NOTIFICATION_TEAM_ROOM_CHANNEL
import br.com.evmevo.entrega.utils.cancelNotification
import br.com.evmevo.entrega.utils.dialog
import br.com.evmevo.entrega.utils.isAppIsInBackground
import br.com.evmevo.entrega.utils.notification

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class MyFirebaseMessagingService : FirebaseMessagingService() {

    /**
     * A new token is handed to FirebaseHelper for storage, so later registrations use the latest
     * one.
     */
    override fun onNewToken(token: String) {
        super.onNewToken(token)

        registerToken(token)
    }

    private fun registerToken(token: String) {
        FirebaseHelper.setFirebaseToken(applicationContext, token)
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)

        // The cancel runs before any parsing, so every message, even one with empty data, removes
        // an earlier team room notification.
        applicationContext.cancelNotification(NOTIFICATION_TEAM_ROOM_CHANNEL)
        handle(remoteMessage)
    }

    private fun handleData(data: Map<String, String>) {
        try {
            // String templates turn a missing key into the text "null" rather than a null value.
            val title = "${data[getString(R.string.data_title)]}"
            val body = "${data[getString(R.string.data_body)]}"
            val action = "${data[getString(R.string.data_action)]}"
            val blockDate = "${data[getString(R.string.data_block_date)]}"
            // A missing code becomes 0. A non-numeric one such as "abc" throws
            // NumberFormatException, which is caught below, so nothing is stored and no action
            // runs.
            val driverCode = data[getString(R.string.data_driver_code)]?.toLong() ?: 0

            // The code is stored for every parsed message, before the action is checked and before
            // any driver match.
            RotaPreferenceHelper.setCodigoMotoristaTeamRoom(driverCode)
            handleAction(action, driverCode, title, body, blockDate)
        } catch (e: Exception) {
            ExceptionFormaterUtil.toLog(e)
        }
    }

    private fun handleAction(
        action: String,
        driverCode: Long,
        title: String,
        body: String,
        blockDate: String = ""
    ) {
        applicationContext.apply {
            when (action) {
                // The action is compared with a string resource value, and any other action is
                // silently ignored.
                getString(R.string.BloqueioTeamRoom) -> {
                    blockDriverAction(title, body, blockDate, driverCode)
                }
            }
        }
    }

    private fun blockDriverAction(
        title: String,
        body: String,
        blockDate: String,
        driverCode: Long
    ) {
        // For example, stored code 42, payload 42 and no first delivery done leads to a block. A
        // stored code of 0 fails isLogged and skips it.
        if (isLogged() && inRoute() && isTheSameDriver(driverCode)) {
            notifyBlock(title, body)
            setBlockDriver(blockDate)
        }
    }

    private fun isTheSameDriver(driverCode: Long) =
        RotaPreferenceHelper.obterCodigoMotorista() == driverCode

    private fun isLogged() = RotaPreferenceHelper.obterCodigoMotorista() != 0L

    private fun inRoute() = !RotaPreferenceHelper.isPrimeiraEntregaDevolucaoRealizada()

    private fun notifyBlock(title: String, body: String) {
        applicationContext.notification(NOTIFICATION_TEAM_ROOM_CHANNEL, title, body)
        showBlockDialog()
    }

    /**
     * The flag is set before the date is saved, and saveBlockDate catches its own errors, so the
     * flag stays true even when saving the date fails.
     */
    private fun setBlockDriver(blockDate: String) {
        RotaPreferenceHelper.setBloquearMotoristaTeamRoom(true)
        saveBlockDate(blockDate)
    }

    private fun handle(remoteMessage: RemoteMessage) {
        if (remoteMessage.data.isNotEmpty()) {
            handleData(remoteMessage.data)
        }
    }


    private fun showBlockDialog() {
        // The notification is always posted, but the dialog appears only while the app is in the
        // foreground.
        if (!applicationContext.isAppIsInBackground()) {
            applicationContext.dialog(
                R.string.atencao,
                R.string.warning_color,
                R.string.selecionado_pos_matinal,
                R.string.liberar,
                DialogType.ERROR.value
            )
        }
    }

    private fun saveBlockDate(blockDate: String) {
        try {
            TeamRoomController(applicationContext, null).saveTeamRoomDate(blockDate)
        } catch (e: Exception) {
            ExceptionFormaterUtil.toLog(e)
        }
    }
}

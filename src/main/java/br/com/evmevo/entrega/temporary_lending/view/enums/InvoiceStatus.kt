/*
 * Maps a Boolean outcome to a status with its colour and message resources, true giving SUCCESS
 * and false giving ERROR.
 */
package br.com.evmevo.entrega.temporary_lending.view.enums

import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import br.com.evmevo.entrega.temporary_lending.R

enum class InvoiceStatus(val condition: Boolean, @ColorRes val color: Int, @StringRes val message: Int) {
    ERROR(false, R.color.invoice_error, R.string.error),
    SUCCESS(true, R.color.invoice_success, R.string.success);

    companion object {
        /**
         * Keyed by condition, so each Boolean value finds the one entry declared with it.
         */
        private val map = values().associateBy(InvoiceStatus::condition)
        fun fromBoolean(type: Boolean) = map[type] ?: ERROR
    }
}

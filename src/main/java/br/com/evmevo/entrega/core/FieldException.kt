/*
 * Exception whose message fills the generic invalid-field string resource with the localized name
 * of the field, resolved only when a Context is supplied.
 */
package br.com.evmevo.entrega.core

import android.content.Context
import androidx.annotation.StringRes

class FieldException(
        @StringRes private val fieldNameResId: Int)
    : ResIdException(R.string.msg_error_field_invalid) {

    override fun getFormattedMessage(context: Context): String {
        val fieldName = context.getString(fieldNameResId)
        return context.getString(resId, fieldName)
    }
}

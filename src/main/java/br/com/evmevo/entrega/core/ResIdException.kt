package br.com.evmevo.entrega.core

import android.content.Context
import androidx.annotation.StringRes

/**
 * An exception whose message is a string resource, resolved when shown.
 */
open class ResIdException(@StringRes val resId: Int) : Exception() {

    open fun getFormattedMessage(context: Context): String = context.getString(resId)
}

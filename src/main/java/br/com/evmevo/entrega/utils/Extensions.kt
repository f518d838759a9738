/*
 * Times a block and logs how long it took at verbose level through Timber; any Exception the block
 * throws is logged as an error instead of being passed on.
 */
package br.com.evmevo.entrega.utils

import timber.log.Timber

inline fun executeMeasuredLoggedBlock(block: () -> Unit) {

    try {
        // Name of the method that asked for the measurement
        val currentMethodName = Throwable().stackTrace[0].methodName

        val startTimestamp = System.currentTimeMillis()

        block.invoke()

        val elapsedTime = System.currentTimeMillis() - startTimestamp

        Timber.v("$currentMethodName took $elapsedTime milliseconds to finish execution")

    } catch (e: Exception) {
        Timber.e(e)
    }
}

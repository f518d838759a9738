/*
 * Checked by Repository before each HTTP call to decide whether to proceed.
 */
package br.com.evmevo.entrega.core

interface ApiVerifier {
    fun isApiAvailable(): Boolean
}

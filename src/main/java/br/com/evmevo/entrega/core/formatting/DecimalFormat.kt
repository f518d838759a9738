/*
 * Contract for rendering an optional amount as a money string.
 */
package br.com.evmevo.entrega.core.formatting

interface DecimalFormat {
    fun formatDecimalMoney(value: Double?): String?
}

/*
 * Contract for turning a raw or masked phone number into display form.
 */
package br.com.evmevo.entrega.core.formatting

interface PhoneFormat {
    fun formatPhoneNumber(phoneNumber: String?): String
}

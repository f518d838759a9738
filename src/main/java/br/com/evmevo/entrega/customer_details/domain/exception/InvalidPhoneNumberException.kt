/*
 * Signals one invalid phone number, carrying its message's string resource id.
 */
package br.com.evmevo.entrega.customer_details.domain.exception

import br.com.evmevo.entrega.customer_details.R

class InvalidPhoneNumberException : InvalidFieldException(R.string.invalid_phone_number)

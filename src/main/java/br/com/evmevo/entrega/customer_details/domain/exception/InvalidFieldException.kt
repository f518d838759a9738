/*
 * Base validation error that stores the string resource id of its message.
 */
package br.com.evmevo.entrega.customer_details.domain.exception

abstract class InvalidFieldException(
    val messageStringId: Int
): Exception()

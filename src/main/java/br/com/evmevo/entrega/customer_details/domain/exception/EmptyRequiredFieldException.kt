/*
 * Signals an empty required field, carrying its message's string resource id.
 */
package br.com.evmevo.entrega.customer_details.domain.exception

import br.com.evmevo.entrega.customer_details.R

class EmptyRequiredFieldException: InvalidFieldException(R.string.required_field)

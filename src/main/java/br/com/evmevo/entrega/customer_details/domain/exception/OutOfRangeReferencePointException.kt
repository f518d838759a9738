package br.com.evmevo.entrega.customer_details.domain.exception

import br.com.evmevo.entrega.customer_details.R

/**
 * Reports a reference point outside the allowed length through its string resource.
 */
class OutOfRangeReferencePointException: InvalidFieldException(R.string.out_of_range_250_char_reference_point) {
}

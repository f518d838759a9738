/*
 * Lists the exchanges for a customer business id; the list may be empty.
 */
package br.com.evmevo.entrega.customer_details.domain.repository

import br.com.evmevo.entrega.customer_details.domain.model.Exchange

interface ExchangeRepository {

    fun getExchangeByCustomerBusinessId(customerBusinessId: Long): List<Exchange>
}

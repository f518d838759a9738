/*
 * Exchange request made of its requested items, plus a request date and an ExchangeStatus, either
 * of which may be null.
 */
package br.com.evmevo.entrega.customer_details.domain.model

import br.com.evmevo.entrega.customer_details.view.enum_.ExchangeStatus
import java.util.Date

data class Exchange(
    val requestDate: Date?,
    val exchangeItems: List<ExchangeItem>,
    val requestStatus: ExchangeStatus?
)

/*
 * Reads a customer's exchanges from the controller and converts each one, together with its
 * replacement items, into Exchange models for the customer-details screen.
 */
package br.com.evmevo.entrega.repository

import br.com.evmevo.entrega.controller.TrocaController
import br.com.evmevo.entrega.core.common.DateUtil
import br.com.evmevo.entrega.customer_details.domain.model.Exchange
import br.com.evmevo.entrega.customer_details.domain.model.ExchangeItem
import br.com.evmevo.entrega.customer_details.domain.repository.ExchangeRepository
import br.com.evmevo.entrega.customer_details.view.enum_.ExchangeStatus

class CustomerDetailsExchangeRepositoryImpl(private val trocaController: TrocaController) : ExchangeRepository {
    /**
     * A record without a date or status keeps it null. Any other exception returns an empty
     * list, and the caller then sees the same result as a customer with no exchanges.
     */
    override fun getExchangeByCustomerBusinessId(customerBusinessId: Long): List<Exchange> {
        return try {
            val trocas = trocaController.buscarTrocasComSkuPorCliente(customerBusinessId)
            val exchanges = ArrayList<Exchange>()
            // Exchanges keep the controller's order, and each gets one ExchangeItem per
            // replacement item, carrying the business product code and sku.
            trocas.forEach {
                val items = ArrayList<ExchangeItem>()
                it.itensTrocaReposicao.forEach { itemReposicao ->
                    items.add(ExchangeItem(itemReposicao.codigoProdutoNegocio, itemReposicao.sku))
                }
                // The date text is parsed by DateUtil and the status integer is mapped by
                // ExchangeStatus.fromInt; an exception from either lands in the catch below.
                exchanges.add(
                        Exchange(
                                it.dataSolicitacao?.let { data -> DateUtil.parseFromAmericanISOString(data) },
                                items,
                                it.statusSolicitacao?.let { status -> ExchangeStatus.fromInt(status) }
                        )
                )
            }

            exchanges
        } catch (exception: Exception) {
            emptyList()
        }
    }
}

/*
 * Flattens domain exchanges into one view row per exchange item, so each row repeats its parent
 * exchange's request date and status. A null collection, an empty one or one whose items are all
 * null yields an empty list, never null.
 */
package br.com.evmevo.entrega.customer_details.view.transform

import br.com.evmevo.entrega.core.Transform
import br.com.evmevo.entrega.core.formatting.DateFormat
import br.com.evmevo.entrega.customer_details.domain.model.Exchange
import br.com.evmevo.entrega.customer_details.view.model.Exchange as ExchangeViewModel

class ExchangeTransform(private val dateFormat: DateFormat) : Transform<Collection<Exchange>?, List<ExchangeViewModel>>() {

    override fun transform(from: Collection<Exchange>?): List<ExchangeViewModel> {
        val exchanges = mutableListOf<ExchangeViewModel>()

        // Rows keep input order: exchanges in iteration order, and items within each exchange in
        // list order; null items are skipped.
        from?.forEach { exchange ->
            exchange.exchangeItems.forEach { exchangeItem ->
                exchangeItem?.let {
                    val viewModel = ExchangeViewModel(
                        productId = it.productBusinessId.toString(),
                        productName = it.productSku,
                        requestDate = dateFormat.formatSimpleDateFormat(exchange.requestDate),
                        requestStatus = exchange.requestStatus?.description,
                        requestStatusColor = exchange.requestStatus?.statusColorId
                    )
                    exchanges.add(viewModel)
                }
            }
        }

        return exchanges
    }
}

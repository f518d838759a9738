/*
 * Builds the temporary-lending InvoiceItem from a stored invoice item and its optional case and
 * container assets, handing both assets to AssetTransform.
 */
package br.com.evmevo.entrega.temporary_lending.data.transform

import br.com.evmevo.entrega.shared_database.data.model.Asset
import br.com.evmevo.entrega.temporary_lending.domain.model.InvoiceItem

class InvoiceItemTransformImpl(
    private val assetTransform: AssetTransform
) : InvoiceItemTransform {

    /**
     * Quantity is narrowed with toInt() and stays null when absent. The case gets 1 as its second
     * argument, while the container gets the case's capacity. For example, a case with capacity 12
     * passes 12, and a null case passes 1.
     */
    override fun transform(
        from: br.com.evmevo.entrega.shared_database.data.model.InvoiceItem,
        containerAsset: Asset?,
        caseAsset: Asset?
    ) = InvoiceItem(
        id = from.id,
        description = from.description,
        quantity = from.quantity?.toInt(),
        productBusinessId = from.productBusinessId,
        loanable = from.loanable,
        case = assetTransform.transform(caseAsset, 1),
        container = assetTransform.transform(containerAsset, caseAsset?.capacity ?: 1)
    )
}

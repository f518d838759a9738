/*
 * Contract for building a lending-domain invoice item from a shared-database item and its
 * separately loaded container and case assets, either of which may be absent.
 */
package br.com.evmevo.entrega.temporary_lending.data.transform

import br.com.evmevo.entrega.temporary_lending.domain.model.InvoiceItem
import br.com.evmevo.entrega.shared_database.data.model.Asset as BaseAsset
import br.com.evmevo.entrega.shared_database.data.model.InvoiceItem as BaseInvoiceItem

interface InvoiceItemTransform {

    fun transform(
        from: BaseInvoiceItem,
        containerAsset: BaseAsset?,
        caseAsset: BaseAsset?
    ): InvoiceItem
}

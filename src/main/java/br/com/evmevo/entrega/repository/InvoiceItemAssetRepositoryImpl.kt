/*
 * Links an invoice item to its assets. saveInvoiceItemAsset resolves the item and the assets from
 * their external codes through the DAOs. It then persists an InvoiceItemAsset that holds the local
 * ids, with 0 as its first argument.
 */
package br.com.evmevo.entrega.repository

import br.com.evmevo.entrega.model.dto.ItemAtivoGiroDto
import br.com.evmevo.entrega.shared_database.data.database.dao.AssetDAO
import br.com.evmevo.entrega.shared_database.data.database.dao.InvoiceItemAssetDAO
import br.com.evmevo.entrega.shared_database.data.database.dao.InvoiceItemDAO
import br.com.evmevo.entrega.shared_database.data.model.InvoiceItemAsset

class InvoiceItemAssetRepositoryImpl(
    private val invoiceItemAssetDAO: InvoiceItemAssetDAO,
    private val assetDAO: AssetDAO,
    private val invoiceItemDAO: InvoiceItemDAO
) : InvoiceItemAssetRepository {
    override suspend fun saveInvoiceItemAsset(itemAtivoGiro: ItemAtivoGiroDto) {
        val germozInvoiceItem = invoiceItemDAO.getByExternalId(itemAtivoGiro.codigoItemNF)
        val germozAssetShower =
            assetDAO.getByExternalId(itemAtivoGiro.codigoAtivoGiroVasilhame)
        val germozAssetGarrafeira =
            itemAtivoGiro.codigoAtivoGiroGarrafeira?.let { assetDAO.getByExternalId(it) }

        // If the invoice item or the first asset is not found, nothing is saved and no error is
        // raised.
        if (germozAssetShower != null && germozInvoiceItem != null) {
            invoiceItemAssetDAO.persist(
                InvoiceItemAsset(
                    0, germozInvoiceItem.id, germozAssetShower.id, germozAssetGarrafeira?.id
                )
            )
        }
    }
}

/*
 * Contract for persisting an invoice item asset link from its DTO.
 */
package br.com.evmevo.entrega.repository

import br.com.evmevo.entrega.model.dto.ItemAtivoGiroDto

interface InvoiceItemAssetRepository {
    suspend fun saveInvoiceItemAsset(itemAtivoGiro: ItemAtivoGiroDto)

}

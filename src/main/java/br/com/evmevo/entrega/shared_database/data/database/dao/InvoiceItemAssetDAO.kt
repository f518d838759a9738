/*
 * Writes and fetches rows of the link table that ties an invoice item to its container asset and
 * optional case asset; lookups by item go through the joins in AssetDAO instead, and persist
 * reports no generated id.
 */
package br.com.evmevo.entrega.shared_database.data.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import br.com.evmevo.entrega.shared_database.data.model.InvoiceItemAsset

@Dao
interface InvoiceItemAssetDAO {

    @Insert(onConflict = OnConflictStrategy.ABORT)
    suspend fun persist(invoiceItemAsset: InvoiceItemAsset)

    @Update
    suspend fun update(invoiceItemAsset: InvoiceItemAsset)

    @Query(
        value = "SELECT * from InvoiceItemAsset where id = :id"
    )
    suspend fun getById(id: Long): InvoiceItemAsset?

    @Delete
    suspend fun delete(invoiceItemAsset: InvoiceItemAsset)
}

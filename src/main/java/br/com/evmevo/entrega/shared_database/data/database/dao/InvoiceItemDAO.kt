/*
 * Reads and writes InvoiceItem rows, by local id, by externalId, or as the loanable items of one
 * invoice; persist returns the new rowid and throws on a duplicate id.
 */
package br.com.evmevo.entrega.shared_database.data.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import br.com.evmevo.entrega.shared_database.data.model.InvoiceItem

@Dao
interface InvoiceItemDAO {

    @Query(
        value = "SELECT * from InvoiceItem where externalId = :externalId"
    )
    suspend fun getByExternalId(externalId: Long): InvoiceItem?

    @Query(
        value = "SELECT * from InvoiceItem where id = :id"
    )
    suspend fun getById(id: Long): InvoiceItem?

    @Insert(onConflict = OnConflictStrategy.ABORT)
    suspend fun persist(invoiceItem: InvoiceItem): Long

    @Delete
    suspend fun delete(invoiceItem: InvoiceItem)

    @Query(
        value = "SELECT * from InvoiceItem where invoiceId = :invoiceId AND loanable = 1"
    )
    /**
     * loanable = 1 is the stored form of true; rows where the column is 0 or null are skipped, and
     * an invoice without such items yields an empty list.
     */
    suspend fun getLoanableItemsByInvoiceId(invoiceId: Long): List<InvoiceItem>

    @Update
    suspend fun update(invoiceItem: InvoiceItem)

}

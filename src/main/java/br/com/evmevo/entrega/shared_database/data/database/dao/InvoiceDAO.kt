/*
 * Reads and writes Invoice rows, and selects the invoices of a delivery that carry loanable items.
 */
package br.com.evmevo.entrega.shared_database.data.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import br.com.evmevo.entrega.shared_database.data.model.Invoice

@Dao
interface InvoiceDAO {

    @Query(
        value = "SELECT * from Invoice where id = :id"
    )
    suspend fun getById(id: Long): Invoice?

    @Query(
        value = "SELECT DISTINCT invoice.* from Invoice as invoice " +
                "LEFT JOIN InvoiceItem as item on item.invoiceId = invoice.id " +
                "where invoice.deliveryId = :deliveryId AND item.loanable = 1"
    )
    /**
     * The WHERE clause tests item.loanable, so an invoice with no items, or only non-loanable
     * ones, is left out despite the LEFT JOIN. DISTINCT turns an invoice with three loanable items
     * into one row, and no match gives an empty list.
     */
    suspend fun getInvoicesWithAtLeastOneLoanableItemByDeliveryId(deliveryId: Long): List<Invoice>

    @Insert(onConflict = OnConflictStrategy.ABORT)
    suspend fun persist(invoice: Invoice): Long

    @Update
    suspend fun update(invoice: Invoice)

    @Delete
    suspend fun delete(invoice: Invoice)

}

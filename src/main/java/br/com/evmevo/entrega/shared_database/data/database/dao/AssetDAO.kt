/*
 * Reads and writes Asset rows. Two of its lookups go through the InvoiceItemAsset link table to
 * reach the container asset or the case asset of an invoice item.
 */
package br.com.evmevo.entrega.shared_database.data.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import br.com.evmevo.entrega.shared_database.data.model.Asset

@Dao
interface AssetDAO {

    /**
     * Returns null when no row has this externalId; if several do, Room returns the first row of
     * the result.
     */
    @Query(
        value = "SELECT * from Asset where externalId = :externalId"
    )
    suspend fun getByExternalId(externalId: Long): Asset?

    @Query(
        value = "SELECT * from Asset where id = :id"
    )
    suspend fun getById(id: Long): Asset?

    @Query(
        value = "SELECT container.* from InvoiceItemAsset as iia " +
                "INNER JOIN Asset as container on container.id = iia.containerAssetId" +
                " where iia.invoiceItemId = :invoiceItemId"
    )
    /**
     * Joins on containerAssetId, so an item without a link row yields null; with two link rows for
     * the item, only the first result row is returned.
     */
    suspend fun getContainerAssetByInvoiceItemId(invoiceItemId: Long): Asset?

    @Query(
        value = "SELECT caseAsset.* from InvoiceItemAsset as iia " +
                "INNER JOIN Asset as caseAsset on caseAsset.id = iia.caseAssetId" +
                " where iia.invoiceItemId = :invoiceItemId"
    )
    /**
     * Inner join: the result is null when the item has no link row, its caseAssetId is null, or
     * its case asset row is absent.
     */
    suspend fun getCaseAssetByInvoiceItemId(invoiceItemId: Long): Asset?

    @Insert(onConflict = OnConflictStrategy.ABORT)
    suspend fun persist(asset: Asset)

    @Delete
    suspend fun delete(asset: Asset)

    @Update
    suspend fun update(asset: Asset)
}

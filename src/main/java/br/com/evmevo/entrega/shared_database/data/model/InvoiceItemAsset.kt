/*
 * Links invoice items to asset rows as a Room table, each row pairing an invoice item with a
 * container asset and, optionally, a case asset.
 */
package br.com.evmevo.entrega.shared_database.data.model

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Deleting the item or either referenced asset deletes the link row, and a null caseAssetId is not
 * checked against the asset table.
 */
@Entity(
    foreignKeys = [ForeignKey(entity = InvoiceItem::class, parentColumns = ["id"], childColumns = ["invoiceItemId"], onDelete = ForeignKey.CASCADE),
        ForeignKey(entity = Asset::class, parentColumns = ["id"], childColumns = ["containerAssetId"], onDelete = ForeignKey.CASCADE),
        ForeignKey(entity = Asset::class, parentColumns = ["id"], childColumns = ["caseAssetId"], onDelete = ForeignKey.CASCADE)],
    indices = [Index("containerAssetId"), Index("invoiceItemId"), Index("caseAssetId")]
)
data class InvoiceItemAsset(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    val invoiceItemId: Long,
    val containerAssetId: Long,
    val caseAssetId: Long?
)

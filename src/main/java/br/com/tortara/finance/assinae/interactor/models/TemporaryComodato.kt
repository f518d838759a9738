/*
 * Carries a temporary loan record and its current assets across Android parcels. writeToParcel and
 * createFromParcel must agree on field order: number, serie, sequence, productId, the nested
 * Comodato, then an asset count followed by each asset. Each CurrentAsset parcels its own fields
 * and stores totalCost as a Serializable BigDecimal, so both sides must change together.
 */
package br.com.tortara.finance.assinae.interactor.models

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal

data class TemporaryComodato(

    val number: String,

    val serie: String,

    val sequence: Int,

    val productId: Int,

    val comodato: Comodato,

    val currentAssets: List<CurrentAsset>,

): Parcelable {

    companion object CREATOR : Parcelable.Creator<TemporaryComodato> {

        /**
         * Reads fields in exactly the order writeToParcel writes them; readString()!! throws if a
         * null string was written.
         */
        override fun createFromParcel(inn: Parcel): TemporaryComodato {
            return with(inn) {
                TemporaryComodato(
                    number = readString()!!,
                    serie = readString()!!,
                    sequence = readInt(),
                    productId = readInt(),
                    comodato = Comodato.createFromParcel(inn),
                    currentAssets = mutableListOf<CurrentAsset>().also { list ->
                        repeat(inn.readInt()) {
                            // The count read just before comes from writeToParcel, and each pass
                            // consumes one asset's fields from the shared parcel position.
                            list.add(CurrentAsset.createFromParcel(inn))
                        }
                    }
                )
            }
        }

        override fun newArray(size: Int): Array<TemporaryComodato?> {
            return arrayOfNulls(size)
        }

    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(this@TemporaryComodato.number)
            writeString(this@TemporaryComodato.serie)
            writeInt(this@TemporaryComodato.sequence)
            writeInt(this@TemporaryComodato.productId)
            // The nested objects write into this same parcel, passing flags 0 rather than the
            // caller's flags.
            this@TemporaryComodato.comodato.writeToParcel(this, 0)
            // The size is written first so the reader knows how many assets follow; for two assets
            // this writes 2, then the fields of each asset in list order.
            writeInt(this@TemporaryComodato.currentAssets.size)
            this@TemporaryComodato.currentAssets.forEach {
                it.writeToParcel(this, 0)
            }
        }
    }

    /**
     * An asset line item that hands its fields to BaseItem and does its own parcelling.
     */
    data class CurrentAsset(

        override val id: Int,

        override val description: String,

        override val quantity: Int,

        override val unit: String,

        override val totalCost: BigDecimal

    ): BaseItem(id, description, quantity, unit, totalCost), Parcelable {

        companion object CREATOR : Parcelable.Creator<CurrentAsset> {

            /**
             * The field order mirrors writeToParcel below, and totalCost is cast back from the
             * Serializable that was read.
             */
            override fun createFromParcel(inn: Parcel): CurrentAsset {
                return with(inn) {
                    CurrentAsset(
                        id = readInt(),
                        description = readString()!!,
                        quantity = readInt(),
                        unit = readString()!!,
                        totalCost = readSerializable() as BigDecimal
                    )
                }
            }

            override fun newArray(size: Int): Array<CurrentAsset?> {
                return arrayOfNulls(size)
            }

        }

        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            with(parcel) {
                writeInt(this@CurrentAsset.id)
                writeString(this@CurrentAsset.description)
                writeInt(this@CurrentAsset.quantity)
                writeString(this@CurrentAsset.unit)
                // BigDecimal goes in as a Serializable, which keeps its exact value and scale, so
                // 10.50 comes back as 10.50.
                writeSerializable(this@CurrentAsset.totalCost)
            }
        }

    }

}

/*
 * Holds a picking with an optional Item and Container, and passes the fixed type PARCIAL,
 * guarantee NOTA_PROMISORIA and a true flag to BasePicking. It is written to and read from an
 * Android Parcel. writeToParcel and CREATOR.createFromParcel must visit fields in the same order.
 * Each nullable nested object is preceded by an int flag. The nested classes' own writeToParcel
 * and createFromParcel run inline on the same parcel, so their fields sit right after their flag.
 */
package br.com.tortara.finance.assinae.interactor.models

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal
import java.util.Date

data class PickingOnRoute(
    override val number: String,
    override val serie: String,
    override val daysUntilDueDate: Int,
    override val currentDueDate: Date,
    val item: Item?,
    val container: Container?
) : BasePicking(
    number,
    serie,
    BasePicking.Type.PARCIAL,
    currentDueDate,
    daysUntilDueDate,
    BasePicking.Guarantee.NOTA_PROMISORIA,
    true
), Parcelable {
    // Parcelable
    override fun describeContents(): Int = 0
    /**
     * Field order here is the parcel layout: number, serie, daysUntilDueDate, the Date as a
     * Serializable, then the item block and the container block. Reordering these without changing
     * createFromParcel misreads every later field.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.run {
        writeString(number)
        writeString(serie)
        writeInt(daysUntilDueDate)
        writeSerializable(currentDueDate)
        // A null item writes only 0, and a present one writes 1 followed by its five fields. So
        // with item null and container present, the parcel holds 0, then 1, then the container's
        // six fields.
        if (item != null) {
            writeInt(1)
            item.writeToParcel(parcel, 0)
        } else {
            writeInt(0)
        }
        if (container != null) {
            writeInt(1)
            container.writeToParcel(parcel, 0)
        } else {
            writeInt(0)
        }
    }

    companion object CREATOR : Parcelable.Creator<PickingOnRoute> {
        /**
         * Reads back in write order. The non-null assertions throw if a string slot held null, and
         * the casts throw if the serializable slot holds another type.
         */
        override fun createFromParcel(parcel: Parcel): PickingOnRoute =
            PickingOnRoute(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readSerializable() as Date,
                when (parcel.readInt()) {
                    // Any nonzero flag counts as present, not just the 1 that writeToParcel emits.
                    0 -> null
                    else -> Item.createFromParcel(parcel)
                },
                when (parcel.readInt()) {
                    0 -> null
                    else -> Container.createFromParcel(parcel)
                }
            )

        override fun newArray(size: Int): Array<PickingOnRoute?> = arrayOfNulls(size)
    }

    /**
     * Passes 0 and BigDecimal.ZERO to BaseItem rather than its own values, so unitaryCost and
     * maxQuantity exist only in this class.
     */
    data class Item(
        override val id: Int,
        override val description: String,
        override val unit: String,
        val unitaryCost: BigDecimal,
        val maxQuantity: Int
    ) : BaseItem(
        id,
        description,
        0,
        unit,
        BigDecimal.ZERO
    ), Parcelable {
        // Parcelable
        override fun describeContents(): Int = 0
        /**
         * Writes id, description, unit, unitaryCost as a Serializable, then maxQuantity. The outer
         * class reads the container block immediately after these fields, so their count and order
         * must stay fixed.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.run {
            writeInt(id)
            writeString(description)
            writeString(unit)
            writeSerializable(unitaryCost)
            writeInt(maxQuantity)
        }

        companion object CREATOR : Parcelable.Creator<Item> {
            override fun createFromParcel(parcel: Parcel): Item =
                Item(
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readSerializable() as BigDecimal,
                    parcel.readInt()
                )

            override fun newArray(size: Int): Array<Item?> = arrayOfNulls(size)
        }
    }

    /**
     * Same parcel layout as Item, with capacity appended as a sixth field.
     */
    data class Container(
        override val id: Int,
        override val description: String,
        override val unit: String,
        val unitaryCost: BigDecimal,
        val maxQuantity: Int,
        val capacity: Int
    ) : BaseItem(
        id,
        description,
        0,
        unit,
        BigDecimal.ZERO
    ), Parcelable {
        // Parcelable
        override fun describeContents(): Int = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.run {
            writeInt(id)
            writeString(description)
            writeString(unit)
            writeSerializable(unitaryCost)
            writeInt(maxQuantity)
            writeInt(capacity)
        }

        companion object CREATOR : Parcelable.Creator<Container> {
            override fun createFromParcel(parcel: Parcel): Container =
                Container(
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readSerializable() as BigDecimal,
                    parcel.readInt(),
                    parcel.readInt()
                )

            override fun newArray(size: Int): Array<Container?> = arrayOfNulls(size)
        }
    }
}

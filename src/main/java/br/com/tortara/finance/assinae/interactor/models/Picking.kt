/*
 * Parcelable picking document on top of BasePicking, carrying a list of Item lines with costs and
 * capacity limits. writeToParcel writes the header fields, enums by name and the due date as
 * Serializable, then the item count and each Item inline. CREATOR reads everything back in the
 * same order, rebuilding the enums with valueOf and the items through Item.CREATOR, so a field
 * added on one side must go in the same position on the other.
 */
package br.com.tortara.finance.assinae.interactor.models

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal
import java.util.Date

data class Picking(
        override val number: String,
        override val serie: String,
        override val type: BasePicking.Type,
        override val daysUntilDueDate: Int,
        override val guarantee: BasePicking.Guarantee,
        override val enableParcialRoute: Boolean = false,
        override val currentDueDate: Date,
        val items: List<Item>
) : BasePicking(number, serie, type, currentDueDate, daysUntilDueDate, guarantee,
        enableParcialRoute), Parcelable {

    data class Item(
            override val id: Int,
            override val description: String,
            override val unit: String,
            override val quantity: Int,
            override val totalCost: BigDecimal,
            val unitaryCost: BigDecimal,
            val capacityCellaret: Int,
            val maxQuantity: Int
    ): BaseItem(id, description, quantity, unit, totalCost), Parcelable {

        override fun describeContents(): Int = 0
        /**
         * The BigDecimal costs go through writeSerializable, and createFromParcel casts them back
         * in exactly this order.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(id)
            parcel.writeString(description)
            parcel.writeString(unit)
            parcel.writeInt(quantity)
            parcel.writeSerializable(totalCost)
            parcel.writeSerializable(unitaryCost)
            parcel.writeInt(capacityCellaret)
            parcel.writeInt(maxQuantity)
        }

        companion object CREATOR : Parcelable.Creator<Item> {
            override fun createFromParcel(p: Parcel) = Item(p.readInt(), p.readString(), p.readString(), p.readInt(), p.readSerializable() as BigDecimal, p.readSerializable() as BigDecimal, p.readInt(), p.readInt())

            override fun newArray(size: Int) = arrayOfNulls<Item>(size)
        }
    }



    override fun describeContents(): Int = 0
    override fun writeToParcel(d: Parcel, flags: Int) {
        d.writeString(number)
        d.writeString(serie)
        // Enums travel by name, and a name with no matching constant makes valueOf throw
        // IllegalArgumentException on read.
        d.writeString(type.name)
        d.writeInt(daysUntilDueDate)
        d.writeString(guarantee.name)
        // The Boolean is stored as 1 or 0, and the reader treats any non-zero value as true.
        d.writeInt(if (enableParcialRoute) 1 else 0)
        d.writeSerializable(currentDueDate)
        // The count comes first so that the reader knows how many Item records follow. For
        // example, two items write 2 and then two Item field sequences.
        d.writeInt(items.size)
        items.forEach {
            it.writeToParcel(d, 0)
        }
    }

    companion object CREATOR : Parcelable.Creator<Picking> {
        override fun createFromParcel(d: Parcel) = Picking(d.readString(), d.readString(), Type.valueOf(d.readString()), d.readInt(), Guarantee.valueOf(d.readString()), (d.readInt() != 0), d.readSerializable() as Date, ArrayList<Item>().also {list ->
            for(i in (0 until d.readInt())) {
                list.add(Item.CREATOR.createFromParcel(d))
            }
        })

        override fun newArray(size: Int) = arrayOfNulls<Picking>(size)
    }

}

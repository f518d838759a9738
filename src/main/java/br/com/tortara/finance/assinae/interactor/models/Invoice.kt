/*
 * Holds an invoice's header data, optional comodato and line items, and flattens them into an
 * Android Parcel. writeToParcel emits fields in a fixed sequence that the Parcel constructor reads
 * back one for one. The nested Comodato and Item types write into and read from the same parcel,
 * and Type travels as its enum name.
 */
package br.com.tortara.finance.assinae.interactor.models

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal
import java.util.Date

data class Invoice(
    val accessKey: String,
    val number: String,
    val serie: String,
    val totalCost: BigDecimal,
    val paymentConditionId: Int,
    val paymentCondition: String,
    val paymentMethodId: Int,
    val paymentMethod: String,
    val salesmanId: Int,
    val dueDate: Date,
    val comodato: Comodato? = null,
    val tagNeeded: Boolean = false,
    val type: Type,
    var items: List<Item> = listOf()
) : Parcelable {

    /**
     * Each value is read in the exact order writeToParcel writes it. The !! calls throw if a
     * string comes back null. The comodato is read only after a non-zero flag, and the items are
     * read after their count.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readSerializable() as BigDecimal,
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readSerializable() as Date,
        if(parcel.readInt() != 0) Comodato(parcel) else null,
        parcel.readInt() != 0,
        Type.valueOf(parcel.readString()!!),
        mutableListOf<Item>().also { customers ->
            val customerCount = parcel.readInt()
            repeat(customerCount) {
                customers += Item(parcel)
            }
        }
    )

    /**
     * Lists the same fields as the data-class default, in declaration order, with the string
     * fields wrapped in quotes.
     */
    override fun toString(): String {
        return "Invoice(accessKey='$accessKey', number='$number', serie='$serie', totalCost=$totalCost, " +
                "paymentConditionId=$paymentConditionId, paymentCondition='$paymentCondition', " +
                "paymentMethodId=$paymentMethodId, paymentMethod='$paymentMethod', salesmanId=$salesmanId, " +
                "dueDate=$dueDate, comodato=$comodato, tagNeeded=$tagNeeded, type=$type, items=$items)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(accessKey)
            writeString(number)
            writeString(serie)
            writeSerializable(totalCost)
            writeInt(paymentConditionId)
            writeString(paymentCondition)
            writeInt(paymentMethodId)
            writeString(paymentMethod)
            writeInt(salesmanId)
            writeSerializable(dueDate)
            // Writes 1 and then the comodato's fields, or just 0 when it is null. The constructor
            // reads this flag before deciding whether to call Comodato(parcel).
            comodato?.let {
                parcel.writeInt(1).also {
                    comodato.writeToParcel(parcel, 0)
                }
            } ?: parcel.writeInt(0)
            // The Boolean travels as an int, true as 1 and false as 0. On reading, any non-zero
            // value counts as true.
            writeInt( when(tagNeeded) {
                true -> 1
                else -> 0
            })
            // Stored by name, so renaming a constant changes what is written. Reading uses
            // valueOf, which throws for a name that is not VENDA or COMODATO.
            writeString(type.name)
            // The count comes before the items so the constructor knows how many Item records to
            // read; an empty list writes just 0.
            writeInt(items.size)
            items.forEach { customer ->
                customer.writeToParcel(parcel, 0)
            }
        }
    }

    override fun describeContents() = 0

    /**
     * Lets Android rebuild an Invoice, or allocate an Invoice array, from a parcel; new arrays
     * start filled with nulls.
     */
    companion object CREATOR : Parcelable.Creator<Invoice> {
        override fun createFromParcel(parcel: Parcel) = Invoice(parcel)
        override fun newArray(size: Int): Array<Invoice?> = arrayOfNulls(size)
    }

    /**
     * Overrides BaseItem's properties and passes all five values to its constructor as well.
     */
    data class Item(override val id: Int,
                    override val description: String,
                    override val quantity: Int,
                    override val unit: String,
                    override val totalCost: BigDecimal) : BaseItem(id, description, quantity, unit, totalCost), Parcelable {

        /**
         * Reads id, description, quantity, unit and totalCost in the same order Item.writeToParcel
         * writes them.
         */
        constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readString()!!,
            parcel.readInt(),
            parcel.readString()!!,
            parcel.readSerializable() as BigDecimal
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(id)
            parcel.writeString(description)
            parcel.writeInt(quantity)
            parcel.writeString(unit)
            parcel.writeSerializable(totalCost)
        }

        override fun describeContents() = 0

        companion object CREATOR : Parcelable.Creator<Item> {
            override fun createFromParcel(parcel: Parcel) = Item(parcel)
            override fun newArray(size: Int): Array<Item?> = arrayOfNulls(size)
        }
    }

    enum class Type {
        VENDA,
        COMODATO
    }
}

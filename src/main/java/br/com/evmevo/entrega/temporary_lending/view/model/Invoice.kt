/*
 * Carries an invoice number and a boolean flag between Android components by writing them to a
 * Parcel and rebuilding them through CREATOR.
 */
package br.com.evmevo.entrega.temporary_lending.view.model

import android.os.Parcel
import android.os.Parcelable

data class Invoice(val number: String, val condition: Boolean) : Parcelable {
    /**
     * Reads the string then the byte, matching writeToParcel's order; any nonzero byte becomes
     * true.
     */
    constructor(parcel: Parcel) : this(parcel.readString()!!, parcel.readByte() != 0.toByte())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(number)
        parcel.writeByte(if (condition) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Invoice> {
        override fun createFromParcel(parcel: Parcel): Invoice {
            return Invoice(parcel)
        }

        override fun newArray(size: Int): Array<Invoice?> {
            return arrayOfNulls(size)
        }
    }
}

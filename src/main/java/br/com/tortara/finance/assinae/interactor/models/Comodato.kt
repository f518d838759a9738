/*
 * Carries a comodato's due date and its promissory note through Android parcels. Comodato writes
 * its date and then hands the same parcel to PromissoryNote. Each constructor reads fields back in
 * exactly the order its writeToParcel wrote them.
 */
package br.com.tortara.finance.assinae.interactor.models

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal
import java.util.Date

data class Comodato(
    val dueDate: Date,
    val promissoryNote: PromissoryNote
) : Parcelable {

    /**
     * Reads in write order: the Date first, then the note's fields from the same parcel with no
     * length prefix between them.
     */
    constructor(parcel: Parcel) : this(
        parcel.readSerializable() as Date,
        PromissoryNote.createFromParcel(parcel)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeSerializable(dueDate)
        // The note's fields follow the date in the same parcel, so reading calls
        // PromissoryNote.createFromParcel at that same position.
        promissoryNote.writeToParcel(parcel, 0)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<Comodato> {
        override fun createFromParcel(parcel: Parcel) = Comodato(parcel)
        override fun newArray(size: Int): Array<Comodato?> = arrayOfNulls(size)
    }

    data class PromissoryNote(
        val number: Int?,
        val totalCost: BigDecimal
    ) : Parcelable {

        /**
         * Reads the presence flag first. Any non-zero flag means a number follows: flag 1 then 42
         * gives number 42. Flag 0 gives null, and the next value read is totalCost.
         */
        constructor(parcel: Parcel) : this(
            if (parcel.readInt() != 0) parcel.readInt() else null,
            parcel.readSerializable() as BigDecimal
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // Presence flag, followed by the value only when it is set
            if (number != null) {
                parcel.writeInt(1)
                parcel.writeInt(number)
            } else {
                parcel.writeInt(0)
            }
            // This comes after the optional number, so its position in the parcel shifts by one
            // int depending on the flag.
            parcel.writeSerializable(totalCost)
        }

        override fun describeContents() = 0

        companion object CREATOR : Parcelable.Creator<PromissoryNote> {
            override fun createFromParcel(parcel: Parcel) = PromissoryNote(parcel)
            override fun newArray(size: Int): Array<PromissoryNote?> = arrayOfNulls(size)
        }
    }
}

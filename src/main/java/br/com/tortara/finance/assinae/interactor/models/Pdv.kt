/*
 * Parcelable record of a point of sale holding its ids, company name and address fields. Writing
 * and reading must keep one field order: id, the optional unbId as a flag plus value, then the
 * seven strings in constructor order.
 */
package br.com.tortara.finance.assinae.interactor.models

import android.os.Parcel
import android.os.Parcelable

data class Pdv(
        val id: Int,
        val unbId: Int? = null,
        val companyName: String,
        val address: String,
        val city: String,
        val uf: String,
        val cnpj: String,
        val neighborhood: String,
        val tradingName: String
) : Parcelable {
    override fun describeContents(): Int = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        // Presence flag, followed by the value only when unbId is set
        parcel.writeInt(unbId?.let { 1 } ?: 0)
        unbId?.let { parcel.writeInt(it) }

        parcel.writeString(companyName)
        parcel.writeString(address)
        parcel.writeString(city)
        parcel.writeString(uf)
        parcel.writeString(cnpj)
        parcel.writeString(neighborhood)
        parcel.writeString(tradingName)
    }

    companion object CREATOR : Parcelable.Creator<Pdv> {
        /**
         * Reads follow the write order, and the flag decides whether a second int follows: unbId =
         * 5 arrives as 1 then 5, while null arrives as a single 0.
         */
        override fun createFromParcel(p: Parcel) = Pdv(p.readInt(),
                if (p.readInt() != 0) p.readInt() else null,
                p.readString(), p.readString(), p.readString(), p.readString(), p.readString(),
                p.readString(), p.readString())

        override fun newArray(size: Int) = arrayOfNulls<Pdv>(size)
    }
}

/*
 * Parcelable record of two int ids and five strings: company name, address, city, uf and cnpj.
 * writeToParcel writes the ints first, then the strings. Creator reads them in the same order, so
 * reordering either side shifts every later field.
 */
package br.com.tortara.finance.assinae.interactor.models

import android.os.Parcel
import android.os.Parcelable

data class Cdd(val empresaId: Int, val filialId: Int,
               val companyName: String, val address: String,
               val city: String, val uf: String, val cnpj: String) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(empresaId)
        dest.writeInt(filialId)
        dest.writeString(companyName)
        dest.writeString(address)
        dest.writeString(city)
        dest.writeString(uf)
        dest.writeString(cnpj)
    }

    companion object {
        @JvmField
        val CREATOR = Creator()
    }

    class Creator : Parcelable.Creator<Cdd> {
        /**
         * Positional arguments follow the constructor order, which matches the write order. Any
         * null string read fails through !!.
         */
        override fun createFromParcel(parcel: Parcel) = Cdd(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!)

        override fun newArray(size: Int) = arrayOfNulls<Cdd>(size)
    }
}

/*
 * Carries five numeric ids and a list of invoice outcomes across Android Parcel boundaries.
 * writeToParcel writes the ids in a fixed order, then the invoice count, then each invoice. The
 * nested Creator reads them back in that same order, so any change to one side must be mirrored on
 * the other. Each invoice is parceled by ResultInvoice's own writeToParcel and Creator.
 */
package br.com.tortara.finance.assinae.interactor.contracts

import android.os.Parcel
import android.os.Parcelable

data class ResultDataContractModel(val filialId: Int = 0, val empresaId: Int = 0,
                                   val mapId: Long = 0, val executorId: Long = 0,
                                   val pdvId: Int = 0, var invoices: List<ResultInvoice> = listOf()): Parcelable {

    override fun toString(): String {
        return "CallerResultData(filialId=$filialId, empresaId=$empresaId, mapId=$mapId, executorId=$executorId, pdvId=$pdvId, invoices=$invoices)"
    }

    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(filialId)
        dest.writeInt(empresaId)
        dest.writeLong(mapId)
        dest.writeLong(executorId)
        dest.writeInt(pdvId)
        // The count prefix tells listResult how many invoice records follow; for example, two
        // invoices write 2 and then two number, serie and flag triples.
        dest.writeInt(invoices.size)
        invoices.forEach {
            it.writeToParcel(dest, 0)
        }
    }

    companion object {
        @JvmField
        val CREATOR = Creator()
    }

    class Creator : Parcelable.Creator<ResultDataContractModel> {
        override fun createFromParcel(parcel: Parcel) = ResultDataContractModel(
                parcel.readInt(), parcel.readInt(), parcel.readLong(), parcel.readLong(), parcel.readInt(), listResult(parcel))

        override fun newArray(size: Int) = arrayOfNulls<ResultDataContractModel>(size)

        private fun listResult(parcel: Parcel): List<ResultInvoice> {
            val size = parcel.readInt()
            val list = ArrayList<ResultInvoice>(size)
            // The loop runs exactly size times, counting down only as a repeat counter. A count of
            // 0 reads nothing and yields an empty list.
            for (i in size downTo 1)
                list.add(ResultInvoice.CREATOR.createFromParcel(parcel))
            return list
        }
    }

    data class ResultInvoice(val number: String = "", val serie: String = "", val entregue: Boolean): Parcelable {
        override fun toString(): String {
            return "ResultInvoice(number='$number', serie='$serie', entregue=$entregue)"
        }

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(number)
            dest.writeString(serie)
            // The Boolean is stored as an int, 1 or 0. The reader treats any nonzero value as
            // true.
            dest.writeInt(if (entregue) 1 else 0)

        }

        companion object {
            @JvmField
            val CREATOR = Creator()
        }

        class Creator : Parcelable.Creator<ResultInvoice> {
            override fun createFromParcel(parcel: Parcel): ResultInvoice {
                // Each read uses !!, so a null string in the parcel throws NullPointerException
                // instead of building an invoice.
                return ResultInvoice( parcel.readString()!!,
                        parcel.readString()!!, parcel.readInt() != 0)
            }

            override fun newArray(size: Int): Array<ResultInvoice?> {
                return arrayOfNulls(size)
            }
        }
    }
}

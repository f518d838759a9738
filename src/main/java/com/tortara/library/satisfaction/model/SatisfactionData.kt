/*
 * Identifies who answers the survey. SurveyClient sends driverId, npsSystemId and unitCode with
 * every call, and userName only with the two sends.
 */
package com.tortara.library.satisfaction.model

import android.os.Parcel
import android.os.Parcelable

class SatisfactionData(val driverId: String, val npsSystemId: String, val unitCode: String, val userName: String?) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(driverId)
        parcel.writeString(npsSystemId)
        parcel.writeString(unitCode)
        parcel.writeString(userName)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SatisfactionData> {
            // Reads in the order writeToParcel writes. Only userName may be null; the other three
            // use !!.
            override fun createFromParcel(parcel: Parcel) =
                SatisfactionData(parcel.readString()!!, parcel.readString()!!, parcel.readString()!!, parcel.readString())
            override fun newArray(size: Int) = arrayOfNulls<SatisfactionData>(size)
        }
    }
}

package com.tortara.library.satisfaction.model

import android.os.Parcel
import android.os.Parcelable

// The answer given to an earlier evaluation, which the driver rates as useful or not.
class Feedback(val id: String, val message: String) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(message)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Feedback> {
            override fun createFromParcel(parcel: Parcel) = Feedback(parcel.readString()!!, parcel.readString()!!)
            override fun newArray(size: Int) = arrayOfNulls<Feedback>(size)
        }
    }
}

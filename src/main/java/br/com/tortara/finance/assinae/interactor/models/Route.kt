/*
 * Carries a map id and an executor id across Android Parcels.
 */
package br.com.tortara.finance.assinae.interactor.models

import android.os.Parcel
import android.os.Parcelable

data class Route(
    val mapId: Long,
    val executorId: Long
) : Parcelable {
    // Parcelable
    override fun describeContents(): Int = 0
    /**
     * Both longs are read back by position with mapId first, so the argument order in
     * createFromParcel must match this write order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.run {
        writeLong(mapId)
        writeLong(executorId)
    }

    companion object CREATOR : Parcelable.Creator<Route> {
        override fun createFromParcel(parcel: Parcel): Route =
            Route(parcel.readLong(), parcel.readLong())

        override fun newArray(size: Int): Array<Route?> = arrayOfNulls(size)
    }
}

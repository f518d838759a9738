/*
 * Wraps a broadcast action, package name and app name as a Parcelable. writeToParcel writes the
 * three strings in order, and Creator reads them back in that same positional order.
 */
package br.com.tortara.finance.assinae.interactor.models

import android.os.Parcel
import android.os.Parcelable

data class AppInfo(val broadcastAction: String, val appPackageName: String, val appName: String) : Parcelable {
    override fun toString(): String {
        return "AppInfo(broadcastAction='$broadcastAction', appPackageName='$appPackageName', appName='$appName')"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(broadcastAction)
        dest.writeString(appPackageName)
        dest.writeString(appName)
    }

    companion object {
        @JvmField
        val CREATOR = Creator()
    }

    class Creator : Parcelable.Creator<AppInfo> {
        /**
         * Each string read uses !!, so a null value in the parcel throws NullPointerException.
         */
        override fun createFromParcel(parcel: Parcel) = AppInfo(parcel.readString()!!, parcel.readString()!!, parcel.readString()!!)
        override fun newArray(size: Int) = arrayOfNulls<AppInfo?>(size)
    }
}

/*
 * Carries a module's id, name and string config map between Android components as a Parcelable.
 * writeToParcel writes the id, the name, the entry count and then each key and value.
 * Creator.createFromParcel reads them back in exactly that order, so any change to one side must
 * be mirrored in the other.
 */
package br.com.evmevo.entrega.model

import android.os.Parcel
import android.os.Parcelable

data class HiveModuleRemoteEntity(val id: Int,
                                  val name: String,
                                  val config: HashMap<String, String>) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HiveModuleRemoteEntity> = Creator()
    }

    class Creator : Parcelable.Creator<HiveModuleRemoteEntity> {
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): HiveModuleRemoteEntity {
            val id = parcel.readInt()
            // The name is always written from a non-null property, so the assertion holds for
            // parcels produced by writeToParcel.
            val name = parcel.readString()!!
            var size = parcel.readInt()
            // Entries are read back in the order writeToParcel wrote them: key, then value
            val config = HashMap<String?, String?>(size)
            // The count read first drives the loop, and a size of 0 yields an empty map.
            while (size != 0) {
                config[parcel.readString()] = parcel.readString()
                size--
            }
            return HiveModuleRemoteEntity(id, name, config as HashMap<String, String>)
        }

        override fun newArray(size: Int): Array<HiveModuleRemoteEntity?> {
            return arrayOfNulls(size)
        }

    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeInt(id)
            writeString(name)
            // The size goes before the pairs so the reader knows how many key and value reads
            // follow.
            writeInt(config.size)

            for ((key, value) in config) {
                parcel.writeString(key)
                parcel.writeString(value)
            }
        }
    }
}

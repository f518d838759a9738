/*
 * Holds one performance indicator, which Gson fills from JSON keys in Portuguese and ORMLite
 * stores in the KPI table. Each indicator has a name, a solo value and colour, and an optional
 * room value and colour, all kept as text. The numeric icon code picks a drawable through
 * imageResource.
 */
package br.com.evmevo.entrega.model

import br.com.evmevo.entrega.R
import com.google.gson.annotations.SerializedName
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import java.io.Serializable

@DatabaseTable(tableName = Kpi.TABLE_NAME)
class Kpi : BaseSerializable<Kpi>, Serializable {

    companion object {
        const val TABLE_NAME = "KPI"
        const val COLUMN_NAME = "NAME"
        const val COLUMN_SOLO = "SOLO"
        const val COLUMN_SOLO_COLOR = "SOLO_COLOR"
        const val COLUMN_ROOM = "ROOM"
        const val COLUMN_ROOM_COLOR = "ROOM_COLOR"
        const val COLUMN_ICON = "ICON"
        const val COLUMN_TYPE = "TYPE";
    }

    constructor () {
    }

    /**
     * The no-argument constructor exists for ORMLite and Gson, while this one builds a fully
     * populated indicator.
     */
    constructor(name: String,
                solo: String,
                soloColor: String,
                room: String,
                roomColor: String,
                icon: Int,
                type: Int) {
        this.name = name
        this.solo = solo
        this.soloColor = soloColor
        this.room = room
        this.roomColor = roomColor
        this.icon = icon
        this.type = type
    }

    @SerializedName("Nome")
    @DatabaseField(columnName = COLUMN_NAME)
    var name: String = ""

    @SerializedName("Valor")
    @DatabaseField(columnName = COLUMN_SOLO)
    var solo: String = ""

    @SerializedName("Color")
    @DatabaseField(columnName = COLUMN_SOLO_COLOR)
    var soloColor: String = ""

    /**
     * Unlike solo, room and roomColor are nullable, so a JSON null or a missing room value can
     * reach callers.
     */
    @SerializedName("ValorSala")
    @DatabaseField(columnName = COLUMN_ROOM)
    var room: String? = ""

    @SerializedName("ColorSala")
    @DatabaseField(columnName = COLUMN_ROOM_COLOR)
    var roomColor: String? = ""

    /*
     * 1 = delivery timer
     * 2 = hour clock
     * 3 = quality stars
     * 4 = returned items
     * 5 = thumbs up (approved)
     * 6 = deliveries (made)
     * anything else = bar graph
     * */
    @SerializedName("Icone")
    @DatabaseField(columnName = COLUMN_ICON)
    var icon: Int = 0

    /**
     * Unlike the other fields, type has no SerializedName, so Gson matches it only to a JSON key
     * named type.
     */
    @DatabaseField(columnName = COLUMN_TYPE)
    var type: Int = 0;

    /**
     * The getter has no backing field and is worked out on every read: icon 3 gives the star
     * drawable, while 0 or 7 fall to the bar graph.
     */
    val imageResource: Int get() {
        return when(icon) {
            1 -> R.drawable.ic_shipping_truck_delivery_time
            2 -> R.drawable.ic_time_clocks
            3 -> R.drawable.ic_vote_star
            4 -> R.drawable.ic_arrow_return
            5 -> R.drawable.ic_vote_thumbs_up
            6 -> R.drawable.ic_file_notes_document
            else -> R.drawable.ic_business_graph_bar_vertical
        }
    }
}

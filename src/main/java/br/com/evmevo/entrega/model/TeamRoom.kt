/*
 * Stores two date values as plain text in the TEAM_ROOM table through ORMLite. Both start as empty
 * strings, and this class applies no format or ordering to them.
 */
package br.com.evmevo.entrega.model

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import java.io.Serializable

@DatabaseTable(tableName = TeamRoom.TABLE_NAME)
class TeamRoom : BaseSerializable<TeamRoom>(), Serializable {

    companion object {
        const val TABLE_NAME = "TEAM_ROOM"
        const val COLUMN_DATA_BLOQUEIO = "DATA_BLOQUEIO"
        const val COLUMN_DATA_LIBERACAO = "DATA_LIBERACAO"
    }

    @DatabaseField(columnName = COLUMN_DATA_BLOQUEIO)
    var dataBloqueio = ""

    @DatabaseField(columnName = COLUMN_DATA_LIBERACAO)
    var dataLiberacao = ""

}

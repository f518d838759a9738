/*
 * Keeps a stored team room record that holds a block date, using the base controller's ORMLite
 * DAO. saveTeamRoomDate counts rows first to choose between inserting and updating. The read and
 * update paths work only on the row that queryForFirst returns, so only the first row matters.
 * Each method opens and releases the database itself.
 */
package br.com.evmevo.entrega.controller

import android.content.Context

import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil
import br.com.evmevo.entrega.core.database.dao.BaseController
import br.com.evmevo.entrega.core.database.dao.BaseDatabase
import br.com.evmevo.entrega.model.TeamRoom

import com.j256.ormlite.table.TableUtils

class TeamRoomController(context: Context, baseDatabase: BaseDatabase?) : BaseController(context, baseDatabase) {

    /**
     * Synchronized clear of the team room table; errors are logged and swallowed.
     */
    @Synchronized
    fun clearTable() {
        try {
            val controllerDAO = getControllerDAO(TeamRoom::class.java)
            TableUtils.clearTable(controllerDAO.connectionSource, TeamRoom::class.java)
        } catch (e: Exception) {
            ExceptionFormaterUtil.toLog(e)
        }
    }

    fun insertTeamRoom(teamRoom: TeamRoom) {
        openDatabase()

        val controllerDAO = getControllerDAO(TeamRoom::class.java)
        controllerDAO.create(teamRoom)

        releaseDatabase()
    }

    fun updateTeamRoom(blockDate: String) {
        openDatabase()

        val controllerDAO = getControllerDAO(TeamRoom::class.java)
        // At least one row must exist here, which saveTeamRoomDate checks before calling.
        val teamRoom = controllerDAO.queryBuilder().queryForFirst()
        teamRoom.dataBloqueio = blockDate

        controllerDAO.update(teamRoom)

        releaseDatabase()
    }

    /**
     * Inserts a new row with the date when the table is empty; otherwise it overwrites the date on
     * the first row.
     */
    fun saveTeamRoomDate(blockDate: String){
        if(!checkExistingTeamRoom()){
            val team = TeamRoom()
            team.dataBloqueio = blockDate
            insertTeamRoom(team)
        }else{
            updateTeamRoom(blockDate)
        }

    }

    /**
     * True when the table holds any row; the check counts rows instead of loading them.
     */
    fun checkExistingTeamRoom(): Boolean {
        openDatabase()

        val controllerDAO = getControllerDAO(TeamRoom::class.java)
        val exists = controllerDAO.queryBuilder().countOf() > 0

        releaseDatabase()

        return exists
    }

    /**
     * Returns the first stored row; ORMLite's queryForFirst gives null when the table is empty.
     */
    fun getTeamRoom(): TeamRoom {
        openDatabase()

        val controllerDAO = getControllerDAO(TeamRoom::class.java)

        val teamRoom = controllerDAO.queryBuilder().queryForFirst()

        releaseDatabase()

        return teamRoom
    }
}

/*
 * Keeps a local table of hive modules in step with the server and reads it back. The remote fetch
 * runs asynchronously through Retrofit. On a response with a body it clears the table, then
 * inserts the mapped rows through a DAO from DaoFactory. The reads open the database through
 * BaseController and release it in a finally block. A single shared instance is created lazily
 * with a null database.
 */
package br.com.evmevo.entrega.controller

import android.content.Context
import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil
import br.com.evmevo.entrega.core.communication.api.ApiService
import br.com.evmevo.entrega.core.communication.retrofit.RetrofitConfig
import br.com.evmevo.entrega.core.database.dao.DaoFactory
import br.com.evmevo.entrega.core.database.dao.BaseController
import br.com.evmevo.entrega.core.database.dao.BaseDatabase
import br.com.evmevo.entrega.model.HiveModuleLocalEntity
import br.com.evmevo.entrega.model.HiveModuleRemoteEntity
import com.google.gson.Gson
import com.j256.ormlite.table.TableUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HiveModuleController(context: Context, database: BaseDatabase?) : BaseController(context, database) {

    companion object {
        @Volatile
        var instance: HiveModuleController? = null

        @Synchronized
        fun getInstance(context: Context): HiveModuleController {
            // The null check and the creation both run under the companion's lock, so concurrent
            // first calls build one instance; the context from the first call is the one kept.
            if (instance == null) {
                instance = HiveModuleController(context, null)
            }
            return instance ?: throw NullPointerException(
                "null cannot be cast to non-null type br.com.evmevo.entrega.controller.HiveModuleController"
            )
        }
    }

    @Synchronized
    fun clearTable() {
        // Failures are logged and swallowed, so a caller such as atualizarModulos cannot tell
        // whether the table was emptied.
        try {
            TableUtils.clearTable(this.getControllerDAO(HiveModuleLocalEntity::class.java).connectionSource, HiveModuleLocalEntity::class.java)
        } catch (e: Exception) {
            ExceptionFormaterUtil.toLog(e)
        }
    }

    @Throws(java.lang.Exception::class)
    fun getHiveModules(): List<HiveModuleLocalEntity> {
        // The database is opened before the DAO is taken, and the finally releases it even when
        // the query throws.
        super.openDatabase()

        val hiveModules = try {
            val hiveModuleLocalDAO = this.getControllerDAO(HiveModuleLocalEntity::class.java)
            hiveModuleLocalDAO.queryBuilder().query()
        } finally {
            super.releaseDatabase()
        }

        // A null query result becomes an empty list, so callers always receive a list.
        return hiveModules ?: emptyList()
    }

    @Throws(java.lang.Exception::class)
    fun getHiveModule(code: Int): HiveModuleLocalEntity? {
        super.openDatabase()

        val hiveModuleLocalDAO = this.getControllerDAO(HiveModuleLocalEntity::class.java)

        return try {
            // Matches the CODE column against the given code and returns null when no row matches.
            hiveModuleLocalDAO.queryBuilder().where()
                .eq("CODE", code).queryForFirst()
        } finally {
            super.releaseDatabase()
        }
    }

    /**
     * Fetches the unit's active modules and keeps them in place of the stored ones; a failed fetch
     * keeps the stored ones.
     */
    fun atualizarModulos(placa: String, sessao: String, codigoUnidade: String) {
        RetrofitConfig.createClassClient(ApiService::class.java).fetchHiveModules(placa, sessao, codigoUnidade)
            .enqueue(object : Callback<List<HiveModuleRemoteEntity>> {
                override fun onResponse(call: Call<List<HiveModuleRemoteEntity>>, response: Response<List<HiveModuleRemoteEntity>>) {
                    // An unsuccessful response or an empty body returns here, before anything is
                    // cleared, so the stored modules stay.
                    val modulos = response.body() ?: return
                    try {
                        // The clear finishes before insertAll starts through a separate DAO, so if
                        // the insert throws, the table stays empty until a later fetch succeeds.
                        openDatabase()
                        clearTable()
                        releaseDatabase()
                        DaoFactory.getInstance(context).hiveModuleDao.insertAll(mapperRemoteToEntity(modulos))
                    } catch (e: Exception) {
                        ExceptionFormaterUtil.toLog(e)
                    }
                }

                // Network and parsing failures are only logged, and the stored table is left as it
                // was.
                override fun onFailure(call: Call<List<HiveModuleRemoteEntity>>, t: Throwable) = ExceptionFormaterUtil.toLog(Exception(t))
            })
    }

    /**
     * Each remote entry becomes one local row: id becomes code, name is copied, and config is
     * stored as Gson JSON text, so a null config is stored as the text null.
     */
    fun mapperRemoteToEntity(hiveModuleRemoteEntityList: List<HiveModuleRemoteEntity>): List<HiveModuleLocalEntity> {
        val hiveModuleLocalEntityList = mutableListOf<HiveModuleLocalEntity>()

        hiveModuleRemoteEntityList.map {
            val configString = Gson().toJson(it.config)

            hiveModuleLocalEntityList.add(HiveModuleLocalEntity(
                code = it.id, name = it.name, config = configString
            ))
        }

        return hiveModuleLocalEntityList
    }

}

/*
 * Manages KPI data for the delivery app. It reads cached KPI rows by period type from the local
 * ORMLite table, fetches fresh KPIs from the API and stores them through the DAO factory, and
 * exports, zips and uploads a log database backup. Local reads are wrapped in openDatabase and
 * releaseDatabase from the base controller. Network results arrive later through Retrofit
 * callbacks, either to an IKpi listener or to plain lambdas. Further helpers wipe stored
 * preferences, clear the main and log databases and stop the location service.
 */
package br.com.evmevo.entrega.controller

import android.content.Context

import br.com.evmevo.entrega.core.addons.foxtrot.FoxtrotHelper
import br.com.evmevo.entrega.core.common.AuthHelper
import br.com.evmevo.entrega.core.common.ConfiguracaoMDMHelper
import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil
import br.com.evmevo.entrega.core.common.LoggerDados
import br.com.evmevo.entrega.core.common.RotaPreferenceHelper
import br.com.evmevo.entrega.core.communication.api.ApiService
import br.com.evmevo.entrega.core.communication.request.GerarBackupBanco
import br.com.evmevo.entrega.core.communication.retrofit.RetrofitConfig
import br.com.evmevo.entrega.core.database.EntregaFacilDatabase
import br.com.evmevo.entrega.core.database.dao.BaseController
import br.com.evmevo.entrega.core.database.dao.BaseDatabase
import br.com.evmevo.entrega.core.logger.LoggerDatabase
import br.com.evmevo.entrega.model.Kpi
import br.com.evmevo.entrega.model.KpiResponse
import br.com.evmevo.entrega.model.domain.KpiPeriodType
import br.com.evmevo.entrega.position.service.LocationServiceHelper
import br.com.evmevo.entrega.core.database.dao.DaoFactory

import com.j256.ormlite.table.TableUtils

import java.io.File

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class KpiController(context: Context, baseDatabase: BaseDatabase?) : BaseController(context, baseDatabase) {

    /**
     * Synchronized so that two callers cannot clear the KPI table at the same time; any failure is
     * only logged, so the caller cannot tell whether rows were removed.
     */
    @Synchronized
    fun clearTable() {
        try {
            val controllerDAO = getControllerDAO(Kpi::class.java)
            TableUtils.clearTable(controllerDAO.connectionSource, Kpi::class.java)
        } catch (e: java.lang.Exception) {
            ExceptionFormaterUtil.toLog(e)
        }
    }

    /**
     * Returns the locally stored KPIs whose TYPE column equals the period's value, or an empty
     * list when the query yields null.
     */
    fun fetchKpi(type: KpiPeriodType): List<Kpi> {
        openDatabase()

        try {
            val controllerDAO = getControllerDAO(Kpi::class.java)
            val kp: List<Kpi>? =
                controllerDAO.queryBuilder().where().eq("TYPE", type.value).query()

            return kp ?: ArrayList()
        } finally {
            releaseDatabase()
        }
    }


    /**
     * Requests KPIs for the route and the listed period codes; the outcome reaches the IKpi
     * listener in a callback rather than as a return value.
     */
    fun fetchKpiAsync(
        context: IKpi, codeRoute: Long,
        periodType: ArrayList<Int>
    ) {
        val call =
            RetrofitConfig.createClassClient(ApiService::class.java, false)
                .fetchKpis(codeRoute, periodType)

        call.enqueue(object : Callback<KpiResponse?> {
            override fun onFailure(call: Call<KpiResponse?>, t: Throwable) {
                // The listener hears of the failure only when the throwable's message is null or
                // non-empty; an empty message produces no callback at all.
                if (t.message?.isEmpty() != true) {
                    context.onFailureRequest(t.message ?: "")
                }
            }

            override fun onResponse(
                call: Call<KpiResponse?>,
                response: Response<KpiResponse?>
            ) {
                // Only status 200 counts as success; any other code reports failure with an empty
                // message.
                if (response.code() == 200) {
                    val kpiResponse: KpiResponse = response.body()!!
                    for (kpiPeriod in kpiResponse.kpiPeriod) {
                        // Each KPI takes its period's type before saving, so fetchKpi can later
                        // filter on the TYPE column; for example, a period with periodType 2
                        // stores all its KPIs with type 2.
                        for (kpi in kpiPeriod.kpis) {
                            kpi.type = kpiPeriod.periodType
                        }
                        // The listener is cast to Context, so the object passed as IKpi must also
                        // be a Context or this cast throws.
                        val instance: DaoFactory = DaoFactory.getInstance(context as Context)
                        instance.kpiDao.inserirTodos(kpiPeriod.kpis)
                    }
                    context.onSuccessRequest(response.body()!!.kpiPeriod)
                } else {
                    context.onFailureRequest("")
                }
            }

        })
    }

    private fun deleteFile(vararg file: File?) {
        file.forEach { it?.delete() }
    }

    /**
     * Exports the log data to a file via GerarBackupBanco, returning null if the export throws.
     */
    private fun createFile(): File? {
        var file: File? = null
        try {
            file = GerarBackupBanco.exportLogs(context)
        } catch (e: Exception) {
            deleteFile(file)
        }
        return file
    }

    /**
     * Zips the exported file and deletes the unzipped original on success; if zipping throws, null
     * is returned.
     */
    private fun createZip(file: File): File? {
        var fileZip: File? = null
        try {
            fileZip = GerarBackupBanco.zip(file)
            deleteFile(file)
        } catch (e: Exception) {
            deleteFile(file, fileZip)
        }
        return fileZip
    }

    /**
     * Produces the log export, and zips it only when asked; neither file is returned to the
     * caller.
     */
    fun backupLogDatabase(shouldGenerateZip: Boolean = false) {
        val file = createFile()
        if (shouldGenerateZip && file != null) {
            createZip(file)
        }
    }

    /**
     * Uploads a zipped log export for the current route, then runs the success or failure lambda
     * from the Retrofit callback.
     */
    fun uploadDatabaseAsync(
        context: Context,
        success: () -> Unit,
        failure: () -> Unit
    ) {
        val token = AuthHelper.getSessaoPreference(context)

        // Without a stored session token nothing is exported, and failure runs at once.
        if (token.isNullOrEmpty()) {
            failure()
            return
        }

        // If export or zipping returns null, an exception is thrown to the caller instead of
        // running failure.
        val file = createFile() ?: throw Exception()
        val fileZip = createZip(file) ?: throw Exception()

        try {
            val service = RetrofitConfig.createClassClient(
                ApiService::class.java, false
            )

            val requestBody = RequestBody.create(fileZip.path.toMediaTypeOrNull(), fileZip)
            val image = MultipartBody.Part.createFormData(
                "image/jpeg", fileZip.name,
                requestBody
            )

            val call = service.uploadDatabase(RotaPreferenceHelper.getRotaId(), image)

            // Both callbacks delete the zip, so the archive is removed after the request whatever
            // the outcome.
            call.enqueue(object : Callback<Boolean> {
                // Runs success for any HTTP status, since the response code and body are not
                // inspected here.
                override fun onResponse(
                    call: Call<Boolean>,
                    response: Response<Boolean>
                ) {
                    deleteFile(fileZip)
                    LoggerDados.gravaLog(
                        "SYS - KpiController onResponse: Success",
                        "INFO",
                        KpiController::class.java
                    )
                    success()
                }

                override fun onFailure(call: Call<Boolean>, t: Throwable) {
                    deleteFile(fileZip)
                    LoggerDados.gravaLog(
                        "SYS - KpiController onFailure: ${t.message ?: ""}",
                        "ERRO",
                        KpiController::class.java
                    )
                    failure()
                }
            })
        } catch (e: Exception) {
            // A setup error removes both files, logs the exception and rethrows it to the caller.
            deleteFile(file, fileZip)
            ExceptionFormaterUtil.toLog(e)
            throw e
        }
    }

    /**
     * Clears route, MDM, Foxtrot, authentication and parameter preferences in turn.
     */
    fun clearPreferences(context: Context) {
        RotaPreferenceHelper.clearRotaPreferences()
        ConfiguracaoMDMHelper.clearConfiguracaoPreference()
        FoxtrotHelper.clear(context)
        AuthHelper.clearAuthenticationInfo(context)
        AuthHelper.clearParameters(context)
    }

    fun clearDatabase() {
        EntregaFacilDatabase.limpaBase(true)
    }

    fun clearLogDatabase(){
        LoggerDatabase.limparBase()
    }

    fun stopLocation() {
        LocationServiceHelper.stopLocationService()
    }
}

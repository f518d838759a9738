/*
 * Shows the end-of-route screen and runs the route's closing steps one after another: recording an
 * end-of-route occurrence, fetching KPIs, flushing pending packages, sending changed customer
 * data, uploading the log database and clearing local data. Each step runs in an AsyncTask or a
 * coroutine, and its completion calls verifyNextStep. That method starts the next step on success,
 * or uses nextStep and retry to re-run the failed step, counting failures per step in stepFails.
 * The tasks hold the activity through a WeakReference and write back flags, such as isCleandRoute,
 * that later steps read. The finish menu item appears only after the clear step succeeds.
 */
package br.com.evmevo.entrega.view.activity

import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import br.com.evmevo.entrega.R
import br.com.evmevo.entrega.controller.EnvelopeController
import br.com.evmevo.entrega.controller.IKpi
import br.com.evmevo.entrega.controller.KpiController
import br.com.evmevo.entrega.controller.OcorrenciaController
import br.com.evmevo.entrega.core.common.AuthHelper
import br.com.evmevo.entrega.core.common.ConectividadeUtil
import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil
import br.com.evmevo.entrega.core.common.LoggerDados
import br.com.evmevo.entrega.core.common.RotaPreferenceHelper
import br.com.evmevo.entrega.core.communication.CentralPostagem
import br.com.evmevo.entrega.core.handlerthread.EtaHandlerThread
import br.com.evmevo.entrega.core.service.FloatMenuService
import br.com.evmevo.entrega.customer_details.data.api.CustomerApiClient
import br.com.evmevo.entrega.customer_details.data.repository.CustomerApiVerifier
import br.com.evmevo.entrega.customer_details.data.repository.CustomerLocalRepositoryImpl
import br.com.evmevo.entrega.customer_details.data.repository.CustomerRemoteRepositoryImpl
import br.com.evmevo.entrega.customer_details.domain.usecase.SendCustomerDataUseCaseImpl
import br.com.evmevo.entrega.customer_details.setup.CustomerDetailsModuleSetup
import br.com.evmevo.entrega.model.ControleTelaEnum
import br.com.evmevo.entrega.model.Kpi
import br.com.evmevo.entrega.model.KpiPeriod
import br.com.evmevo.entrega.model.domain.EndRouteStepType
import br.com.evmevo.entrega.model.domain.KpiPeriodType
import br.com.evmevo.entrega.model.domain.TipoFechamentoRota
import br.com.evmevo.entrega.model.domain.TipoOcorrencia
import br.com.evmevo.entrega.position.service.LocationServiceHelper
import br.com.evmevo.entrega.utils.cancelNotification
import br.com.evmevo.entrega.utils.snack
import br.com.evmevo.entrega.view.adapter.KpiAdapter
import br.com.evmevo.entrega.view.dialog.ProgressDialogHelper
import com.google.android.material.snackbar.BaseTransientBottomBar
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.launch

class FimRotaActivity : AppCompatActivity(), IKpi {
    companion object {
        @JvmOverloads
        fun getStartIntent(context: Context, notificationId: Int = 0): Intent {
            RotaPreferenceHelper.setFinalizouRotaNaoDeveEnviarPosicao(true)
            RotaPreferenceHelper.setPermitirPrevisaoChegada(false)
            RotaPreferenceHelper.setControleTelaForm(ControleTelaEnum.FIM_ROTA)
            return Intent(context, FimRotaActivity::class.java).apply {
                putExtra("NOTIFICATION_ID", notificationId);
            }
        }
    }

    private lateinit var kpiController: KpiController
    private lateinit var ocurrenceController: OcorrenciaController
    private lateinit var envelopeController: EnvelopeController
    private lateinit var menu: Menu
    /**
     * Sent with the remote KPI request; stays 0 when no route id is stored.
     */
    private var routeId = 0L
    /**
     * Set by ClearDatabaseAsyncTask; once true, FetchKpiAsyncTask skips fetching and shows the
     * route-already-concluded snack instead.
     */
    private var isCleandRoute = false
    /**
     * Set only by the upload success callback in UploadLogDatabaseAsyncTask.
     */
    internal var isBackupSended = false
    internal var adapter = KpiAdapter()
    /**
     * Holds the list received in onSuccessRequest, and the KPIS success branch hands it to the
     * adapter.
     */
    internal var kpis = listOf<Kpi>()
    /**
     * Failure counters indexed by EndRouteStepType.value. Retry re-runs a step only while its
     * counter is below 2, so an entry starting at 0 allows two re-runs. An entry starting at 2
     * allows none and sends a failed step straight on as if it had succeeded.
     */
    internal var stepFails = mutableListOf(0, 0, 2, 2, 0)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fim_rota)

        intent.extras

        // Cancels the notification that opened this screen, using id 0 when none was passed.
        intent!!.extras!!.getInt("NOTIFICATION_ID").also {
            applicationContext.cancelNotification(it)
        }


        toolbar()

        // A null or empty stored id becomes 0; any other value goes through toLong.
        routeId = RotaPreferenceHelper.getRotaId().let { if (it.isNullOrEmpty()) 0 else it.toLong() }

        kpiController = KpiController(this, null)
        ocurrenceController = OcorrenciaController(this, null)
        envelopeController = EnvelopeController(this, null)

        LoggerDados.gravaLog(
            "SYS - FimRota: Entrando na tela", "Info", this::class.java
        )
        subscribeUi()

        // Location updates stop before any closing step starts.
        kpiController.stopLocation()

        // Both occurrence calls catch and only log their exceptions, so a failure there never
        // blocks the step chain.
        sendOcurrenceEndRoute()
        enableOthersOcurrence()

        // Entry point of the chain; each later step is started from verifyNextStep.
        startSteps()
    }

    private fun startSteps() {
        val networkAvailable = ConectividadeUtil.isNetworkAvailable(applicationContext)
        // AsyncTask.execute runs tasks one at a time on the serial executor, so package sending
        // begins only after the KPI task's background work ends.
        if (networkAvailable) {
            showProgress()
            if (showKpi()) fetchKpiAsync()
            sendPendingPackagesAsync()
        } else if (!networkAvailable) {
            // Offline, nothing starts; the indefinite snack's action calls startSteps again, which
            // checks the network once more.
            tryAgain(getString(R.string.problema_internet)) { startSteps() }
        }
    }

    /**
     * The infix `and` does not short-circuit, so the session preference is read even when KPIs are
     * disabled.
     */
    private fun showKpi() = AuthHelper.isHabilitarKpi() and !AuthHelper.getSessaoPreference(applicationContext).isNullOrEmpty()

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        this.menuInflater.inflate(R.menu.menu_fim_rota, menu)
        this.menu = menu!!
        // Hidden until showFinishApp runs after the clear step.
        this.menu.getItem(0)?.let { it.isVisible = false }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            // finishAffinity closes this activity together with the activities below it in the
            // task.
            R.id.menu_finalizar -> finishAffinity()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        // These services are stopped whenever the activity is destroyed, whether or not the chain
        // has finished.
        BaseFragmentActivity.stopServiceRunning(FloatMenuService::class.java)
        BaseFragmentActivity.stopServiceRunning(EtaHandlerThread::class.java)
        LocationServiceHelper.stopLocationService()
        super.onDestroy()
    }

    private fun toolbar() {
        val date = Date()
        // Formats as two-digit day and month and a four-digit year, using the default locale.
        val localeDateAsString: String = SimpleDateFormat("dd/MM/yyyy").format(date)

        val toolbar = this.findViewById<Toolbar>(R.id.app_bar)
        toolbar.title = getString(R.string.fim_rota)
        toolbar.subtitle = localeDateAsString
        setSupportActionBar(toolbar)
    }

    private fun subscribeUi() {
        val layoutManager = LinearLayoutManager(this)
        this.findViewById<RecyclerView>(R.id.rv_kpis).layoutManager = layoutManager
        this.findViewById<RecyclerView>(R.id.rv_kpis).setHasFixedSize(true)
        this.findViewById<RecyclerView>(R.id.rv_kpis).adapter = adapter
    }

    private fun showProgress() {
        this.findViewById<LinearLayout>(R.id.layout).visibility = View.VISIBLE
    }

    private fun dismissProgress() {
        this.findViewById<LinearLayout>(R.id.layout).visibility = View.GONE
    }

    private fun showFinishApp() {
        // Needs onCreateOptionsMenu to have run, because menu is lateinit.
        menu.getItem(0).isVisible = true
    }

    private fun sendOcurrenceEndRoute() {
        // The closing type is AUTOMATICO when the preference flags automatic route closing;
        // otherwise it is MANUAL.
        val rota =
            if (RotaPreferenceHelper.obterEhFechamentoAutomaticoDeRota()) TipoFechamentoRota.AUTOMATICO else TipoFechamentoRota.MANUAL

        try {
            ocurrenceController.processaOcorrencia(TipoOcorrencia.CHEGADA_REVENDA, rota)
        } catch (e: Exception) {
            ExceptionFormaterUtil.toLog(e)
        }
    }

    private fun enableOthersOcurrence() {
        try {
            ocurrenceController.habilitaEnvioOcorrenciasNaoAutorizadas()
        } catch (e: Exception) {
            ExceptionFormaterUtil.toLog(e)
        }
    }

    /**
     * The snack stays until the user taps the try-again action, which runs the given action.
     */
    internal fun tryAgain(message: String, action: () -> Unit) =
        findViewById<ConstraintLayout>(R.id.root).snack(message, length = BaseTransientBottomBar.LENGTH_INDEFINITE, textAction = getString(R.string.tentar_novamente)) { action() }

    private fun showSnack() = findViewById<ConstraintLayout>(R.id.root).snack(getString(R.string.rota_ja_concluida), length = BaseTransientBottomBar.LENGTH_INDEFINITE)

    /**
     * Each call creates a new task, because an AsyncTask instance can be executed only once.
     */
    internal fun fetchKpiAsync() = FetchKpiAsyncTask(this, kpiController).execute()

    private fun sendPendingPackagesAsync() = SendPendingPackagesAsyncTask(this, envelopeController).execute()

    private fun uploadLogDatabaseAsync() = UploadLogDatabaseAsyncTask(this, kpiController).execute()

    internal fun clearDatabaseAsync() = ClearDatabaseAsyncTask(this, kpiController).execute()

    /**
     * Runs the KPI step. A local result is shown directly; an empty result waits for the IKpi
     * callbacks; an exception goes to verifyNextStep as a KPIS failure.
     */
    class FetchKpiAsyncTask(activity: FimRotaActivity, var controller: KpiController) : AsyncTask<Void?, Void?, Boolean>() {
        var instance: WeakReference<FimRotaActivity> = WeakReference(activity)
        var error = ""
        var kpis: List<Kpi> = listOf()

        override fun onPreExecute() {
            super.onPreExecute()
            // The dialog is dismissed only by the KPI success paths.
            instance.get()?.let { activity -> ProgressDialogHelper.showIndeterminateProgressDialog(activity) }
        }

        override fun doInBackground(vararg params: Void?): Boolean? {
            try {
                instance.get()?.let { activity ->
                    if (activity.isCleandRoute) return true
                    LoggerDados.gravaLog(
                        "SYS - FimRota: Buscando KPIs", "Info", this::class.java
                    )

                    kpis = controller.fetchKpi(KpiPeriodType.CURRENT)
                    // When no current-period KPIs are stored, a remote request is made with the
                    // activity as the IKpi callback. The method then returns false, so
                    // onPostExecute does nothing and the outcome arrives through onSuccessRequest
                    // or onFailureRequest.
                    if (kpis.isEmpty()) controller.fetchKpiAsync(activity, activity.routeId, arrayListOf(KpiPeriodType.CURRENT.value))
                    return kpis.isNotEmpty()
                }
            } catch (e: Exception) {
                ExceptionFormaterUtil.toLog(e)
                instance.get()?.let { activity ->
                    activity.kpis = listOf()
                    // A non-empty error makes onPostExecute treat the step as failed.
                    error = e.message ?: "Erro"
                }
            }

            return false
        }

        override fun onPostExecute(result: Boolean?) {
            super.onPostExecute(result)
            instance.get()?.let { activity ->
                if (error.isNotEmpty()) {
                    // result defaults to false, so this failure counts toward the KPIS retries.
                    activity.verifyNextStep(EndRouteStepType.KPIS, message = error)
                    return
                }
                if (result!!) {
                    activity.adapter.kpis = kpis
                    ProgressDialogHelper.dismissIndeterminateProgressDialog()

                    if (activity.isCleandRoute) activity.showSnack()
                }
            }
        }
    }

    /**
     * Flushes queued envelopes and reports the PACKAGE step once none are pending; an exception
     * reports failure.
     */
    class SendPendingPackagesAsyncTask(
        activity: FimRotaActivity, var controller: EnvelopeController
    ) : AsyncTask<Void?, Void?, Boolean>() {
        var instance: WeakReference<FimRotaActivity> = WeakReference(activity)

        override fun onPreExecute() {
            super.onPreExecute()
            instance.get()?.let { activity ->
                activity.findViewById<TextView>(R.id.tv_message).text = activity.getString(R.string.enviando_pacote_banco_dados)
            }
        }

        override fun doInBackground(vararg params: Void?): Boolean? {
            try {
                // Returns true when the activity is gone, without sending anything.
                instance.get() ?: return true
                LoggerDados.gravaLog(
                    "SYS - FimRota: Enviando pacotes pendentes", "Info", this::class.java
                )

                var laco = 1
                // Each pass triggers sending, waits 3 s and checks again, with no upper bound. If
                // packages are still pending after the first two checks and not after the third,
                // the loop runs three passes, about 9 s of waiting.
                do {

                    CentralPostagem.getInstance().verificaEnvelopesParaEnvio()
                    Thread.sleep(3000L)

                    val isExistePacotesPendentes = controller.isExistePacotesPendentes()

                    LoggerDados.gravaLog(
                        "SYS - FimRota: Laço $laco pendentes: $isExistePacotesPendentes",
                        "Info",
                        this::class.java
                    )

                    laco++
                } while (isExistePacotesPendentes)

                return true
            } catch (e: Exception) {
                ExceptionFormaterUtil.toLog(e)
            }

            // Reached only after an exception, which makes the PACKAGE step re-run through retry.
            return false
        }

        override fun onPostExecute(result: Boolean?) {
            super.onPostExecute(result)
            instance.get()?.let { activity ->
                activity.verifyNextStep(EndRouteStepType.PACKAGE, result ?: false)
            }
        }
    }

    /**
     * Uploads the log database. Both upload callbacks start the clear step, so onPostExecute moves
     * the chain on only when an error was recorded.
     */
    class UploadLogDatabaseAsyncTask(activity: FimRotaActivity, val controller: KpiController) : AsyncTask<Void?, Void?, Void?>() {
        var instance: WeakReference<FimRotaActivity> = WeakReference(activity)
        var error = ""

        override fun onPreExecute() {
            super.onPreExecute()
            instance.get()?.let { activity ->
                activity.findViewById<TextView>(R.id.tv_message)?.text = activity.getString(R.string.enviando_backup_banco_dados)
            }
        }

        override fun doInBackground(vararg params: Void?): Void? {
            try {
                instance.get()?.let { activity ->
                    LoggerDados.gravaLog(
                        "SYS - FimRota: Enviando backup log", "Info", this::class.java
                    )

                    val session = AuthHelper.getSessaoPreference(activity.applicationContext)
                    // With no session, no upload is tried; the error set here still leads to the
                    // clear step.
                    if (session.isNullOrEmpty()) {
                        error = "Without session"
                        return null
                    }

                    // Success and failure both clear the data, and only success sets
                    // isBackupSended.
                    controller.uploadDatabaseAsync(activity, {
                        activity.isBackupSended = true
                        activity.clearDatabaseAsync()
                    }, {
                        activity.clearDatabaseAsync()
                    })
                }
            } catch (e: Exception) {
                ExceptionFormaterUtil.toLog(e)
                instance.get() ?: return null
                error = e.message ?: "Erro"
            }
            return null
        }

        override fun onPostExecute(result: Void?) {
            super.onPostExecute(result)
            instance.get()?.let { activity ->
                if (error.isNotEmpty()) activity.verifyNextStep(EndRouteStepType.UPLOAD, false)
            }
        }
    }

    /**
     * Clears route data; its result sets isCleandRoute and drives the CLEAR step.
     */
    class ClearDatabaseAsyncTask(activity: FimRotaActivity, val controller: KpiController) : AsyncTask<Void?, Void?, Boolean?>() {
        var instance: WeakReference<FimRotaActivity> = WeakReference(activity)

        override fun onPreExecute() {
            super.onPreExecute()
            instance.get()?.let { activity ->
                activity.findViewById<TextView>(R.id.tv_message)?.text = activity.getString(R.string.limpando_dados)
            }
        }

        override fun doInBackground(vararg params: Void?): Boolean? {
            try {
                Thread.sleep(3000L)

                instance.get()?.let { activity ->
                    LoggerDados.gravaLog(
                        "SYS - FimRota: Limpando dados", "Info", this::class.java
                    )
                    // Location is stopped first, then preferences, the main database and the
                    // customer module database are cleared, in that order.
                    controller.stopLocation()
                    controller.clearPreferences(activity)
                    controller.clearDatabase()
                    CustomerDetailsModuleSetup.clearDatabase()
                }
                // Returns true even when the activity is gone and nothing was cleared.
                return true
            } catch (e: Exception) {
                ExceptionFormaterUtil.toLog(e)
            }

            return false
        }

        override fun onPostExecute(result: Boolean?) {
            super.onPostExecute(result)
            instance.get()?.let { activity ->
                activity.isCleandRoute = result ?: false
                activity.verifyNextStep(EndRouteStepType.CLEAR, result ?: false)
            }
        }
    }

    // Runs the failure action while the step has failed fewer than two times, otherwise goes on as on success
    private fun retry(
        step: EndRouteStepType, trueA: () -> Unit, falseA: () -> Unit
    ) = when (stepFails[step.value] < 2) {
        true -> {
            stepFails[step.value]++
            falseA()
        }
        false -> trueA()
    }

    private fun verifyNextStep(
        step: EndRouteStepType, result: Boolean = false, message: String = ""
    ) = when (step) {
        // On success the list is shown and the dialog dismissed, and an empty list still gets a
        // try-again snack. For a counter starting at 0, the first failure refetches with the
        // counter at 1 and the second refetches at 2. The third failure takes this success branch,
        // showing the list and the error snack.
        EndRouteStepType.KPIS -> nextStep(step, result, {
            adapter.kpis = kpis
            ProgressDialogHelper.dismissIndeterminateProgressDialog()

            if (kpis.isEmpty()) tryAgain(message.ifEmpty { getString(R.string.erro_kpi) }) {
                fetchKpiAsync()
            }
        }, {
            if (stepFails[step.value] <= 2) fetchKpiAsync()
            else tryAgain(message.ifEmpty { getString(R.string.erro_kpi) }) {
                fetchKpiAsync()
            }
        })
        // A failed flush re-sends until retries run out, then continues to customer data anyway.
        EndRouteStepType.PACKAGE -> nextStep(step, result,
            trueA = { sendCustomerData() },
            falseA = { sendPendingPackagesAsync() })
        EndRouteStepType.SEND_CUSTOMER_DATA -> nextStep(step, result,
            trueA = { uploadLogDatabaseAsync() },
            falseA = { sendCustomerData() })
        // Clearing starts whatever the upload outcome.
        EndRouteStepType.UPLOAD -> clearDatabaseAsync()
        // Success hides the progress layout and shows the finish item; failure re-runs clearing
        // within its retry limit.
        EndRouteStepType.CLEAR -> nextStep(step, result, {
            dismissProgress()
            showFinishApp()
        }, { clearDatabaseAsync() })
        else -> {}
    }

    private fun sendCustomerData() {
        // The coroutine is tied to the activity lifecycle through lifecycleScope.
        lifecycleScope.launch {
            // When the customer screen is disabled, nothing is sent and the step is still reported
            // as done.
            if (RotaPreferenceHelper.isHabilitarTelaIntimidadeCliente()) {
                val sendCustomerDataUseCase = SendCustomerDataUseCaseImpl(
                    CustomerLocalRepositoryImpl(
                        CustomerDetailsModuleSetup.getCustomerDao(),
                        CustomerDetailsModuleSetup.getChangedCustomerDao()
                    ), CustomerRemoteRepositoryImpl(CustomerApiVerifier, CustomerApiClient.customerApi())
                )

                // Send errors are only logged, so this step never takes the failure path.
                try {
                    sendCustomerDataUseCase.sendCustomerData()
                } catch (e: Exception) {
                    LoggerDados.gravaLog(
                        "SYS - FimRota: Erro ao enviar alterações de dados do cliente",
                        "Error",
                        this::class.java
                    )
                }
            }

            // Always true, so the log upload follows even when nothing was sent.
            verifyNextStep(EndRouteStepType.SEND_CUSTOMER_DATA, true)
        }
    }

    private fun nextStep(
        step: EndRouteStepType, result: Boolean, trueA: () -> Unit, falseA: () -> Unit
    ) = when (result) {
        true -> trueA()
        false -> retry(step, trueA, falseA)
    }

    override fun onSuccessRequest(kpiPeriod: List<KpiPeriod>?) {
        // A null list leaves the step waiting, with no step call.
        kpiPeriod ?: return
        // An empty list also makes no step call, so the progress dialog stays open.
        if (kpiPeriod.isNotEmpty()) with(kpiPeriod.first()) {
            // The first period's kpis are copied into the activity field, and whether they are
            // non-empty becomes the step result.
            verifyNextStep(EndRouteStepType.KPIS, kpis.isNotEmpty().also {
                this@FimRotaActivity.kpis = kpis
            })
        }
    }

    override fun onFailureRequest(message: String) {
        // A remote failure counts as a KPIS failure and carries its message into the try-again
        // snack.
        verifyNextStep(EndRouteStepType.KPIS, message = message)
    }
}

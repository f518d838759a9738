/*
 * Lists the dynamic evaluation forms the driver must answer and, through the conclude menu action,
 * lets them move on only once the mandatory ones are answered. The screen context
 * (ControleTelaEnum) is stored in RotaPreferenceHelper by getStartIntent before launch, and every
 * later decision here reads it back from there: which forms are fetched, whether back works and
 * where conclude leads. BuscarAvaliacoesAsyncTask reloads the list on every resume. It shows a
 * progress dialog, fills the adapter and then clears the activity's task field. onDestroy
 * dismisses the dialog and cancels any fetch still pending.
 */
package br.com.evmevo.entrega.view.activity

import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import br.com.evmevo.entrega.R
import br.com.evmevo.entrega.controller.AvaliacaoController
import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil
import br.com.evmevo.entrega.core.common.RotaPreferenceHelper
import br.com.evmevo.entrega.model.Avaliacao
import br.com.evmevo.entrega.model.ControleTelaEnum
import br.com.evmevo.entrega.model.FormaRealizacaoAvaliacaoEnum
import br.com.evmevo.entrega.utils.cancelNotification
import br.com.evmevo.entrega.utils.dialog
import br.com.evmevo.entrega.view.adapter.PesquisaDinamicaAdapter
import br.com.evmevo.entrega.view.dialog.ProgressDialogHelper
import java.lang.ref.WeakReference

class PesquisaDinamicaActivity : BaseActivity() {
    /**
     * Non-null only while a fetch is in flight, because onPostExecute resets it, so onDestroy uses
     * it to tell whether a progress dialog is still showing.
     */
    private var buscarAvaliacoesAsyncTask: BuscarAvaliacoesAsyncTask? = null
    private lateinit var adapter: PesquisaDinamicaAdapter
    private lateinit var avaliacaoController: AvaliacaoController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_formulario_dinamico)

        setupToolbar()
        setupNotification()
        setupController()
        subscribeUi()
    }

    private fun setupNotification() {
        intent.extras?.let {
            // getInt yields 0 when the key is absent; the two-argument getStartIntent also stores
            // 0.
            val notificationId = it.getInt(NOTIFICATION_ID)
            cancelNotification(applicationContext, notificationId)
        }
    }

    private fun setupController() {
        // Built with the application context so the controller does not hold a reference to this
        // activity.
        avaliacaoController = AvaliacaoController(applicationContext, null)
    }

    override fun onResume() {
        super.onResume()
        // Refetching on each resume reloads the list whenever the user comes back from
        // CategoriasFormulariosActivity.
        buscarPesquisasAsync()
        shouldBlockDriver()
    }

    override fun onDestroy() {
        // The dialog is dismissed here because a cancelled AsyncTask never reaches onPostExecute,
        // which is where it would otherwise be dismissed.
        if (buscarAvaliacoesAsyncTask != null) ProgressDialogHelper.dismissIndeterminateProgressDialog()
        buscarAvaliacoesAsyncTask?.cancel(true)
        super.onDestroy()
    }

    // Going back is only allowed when the screen was opened from a delivery
    override fun onBackPressed() {
        if (RotaPreferenceHelper.getControleTelaForm() == ControleTelaEnum.ENTREGA) {
            super.onBackPressed()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_formularios, menu)

        // The item is picked by its position in menu_formularios, not by id, so reordering that
        // menu changes which item is hidden.
        val concluirButton = menu.getItem(1)
        concluirButton.isVisible = false

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_concluir) {
            // ENTREGA finishes straight back without checking answers. The start and end contexts
            // must pass the mandatory check before navigating.
            when (RotaPreferenceHelper.getControleTelaForm()) {
                ControleTelaEnum.FORM_INICIO, ControleTelaEnum.NA -> validaFormulariosObrigatorios { abrirEntregaFacilActivity() }
                ControleTelaEnum.ENTREGA -> finish()
                ControleTelaEnum.FIM_ROTA, ControleTelaEnum.FORM_FIM -> validaFormulariosObrigatorios {
                    abrirFimDeRotaActivity()
                }
            }

            return true
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * acao runs only when no mandatory form is pending; otherwise a warning dialog is shown and
     * the user stays on this screen.
     */
    private fun validaFormulariosObrigatorios(acao: () -> Unit) {
        if (respondeuFormulariosObrigatorios()) {
            acao.invoke()
        } else {
            dialog(this,
                getString(R.string.aviso_titulo),
                getString(R.string.aviso_pesquisas_obrigatorias))
        }
    }

    private fun abrirEntregaFacilActivity() {
        startActivity(EntregaFacilActivity.getStartIntent(this))
    }

    private fun abrirFimDeRotaActivity() {
        // The automatic route closing flag is stored as false before FimRotaActivity is opened
        // from here.
        RotaPreferenceHelper.salvarEhFechamentoAutomaticoDeRota(false)
        startActivity(FimRotaActivity.getStartIntent(this))
    }

    private fun respondeuFormulariosObrigatorios(): Boolean {
        return try {
            // The returned list must be mutable, since items are added to it below for FORM_FIM.
            val formaRealizacaoAvaliacao = avaliacaoController.getFormaRealizacaoAvaliacao(RotaPreferenceHelper.getControleTelaForm(), false)

            // At the end of the route the forms done after leaving the gate also count
            if (RotaPreferenceHelper.getControleTelaForm() == ControleTelaEnum.FORM_FIM) {
                formaRealizacaoAvaliacao.add(FormaRealizacaoAvaliacaoEnum.DEPOIS_SAIDA_PORTARIA.valor)
                formaRealizacaoAvaliacao.add(FormaRealizacaoAvaliacaoEnum.INDIFERENTE.valor)
            }

            // Any exception lands in the catch and returns false, so a failed check blocks the
            // user with the warning instead of letting them proceed.
            !avaliacaoController.possuiFormularioObrigatorioNaoRespondido(formaRealizacaoAvaliacao)
        } catch (e: Exception) {
            ExceptionFormaterUtil.toLog(e)
            false
        }
    }

    private fun setupToolbar() {
        findViewById<Toolbar>(R.id.app_bar).apply {
            setTitle(R.string.tela_formulario_titulo)
            setSubtitle(R.string.responder_pesquisas)
            setSupportActionBar(this)
        }
    }

    private fun subscribeUi() {
        adapter = PesquisaDinamicaAdapter { position ->
            val formulario = adapter.getItem(position)
            startActivity(CategoriasFormulariosActivity.getStartIntent(this, formulario.id))
        }

        findViewById<RecyclerView>(R.id.recyclerViewFormularioDinamico).apply {
            layoutManager = LinearLayoutManager(this@PesquisaDinamicaActivity)
            addItemDecoration(DividerItemDecoration(applicationContext, DividerItemDecoration.VERTICAL))
            adapter = this@PesquisaDinamicaActivity.adapter
        }
    }

    private fun buscarPesquisasAsync() {
        buscarAvaliacoesAsyncTask = BuscarAvaliacoesAsyncTask(this, avaliacaoController)
        buscarAvaliacoesAsyncTask!!.execute()
    }

    class BuscarAvaliacoesAsyncTask(activity: PesquisaDinamicaActivity,
                                    var controller: AvaliacaoController?
    ) : AsyncTask<Void, Void, List<Avaliacao>>() {
        /**
         * A weak reference keeps the task from holding a destroyed activity alive. Each callback
         * checks get() for null and skips its work when the activity is gone.
         */
        var instance: WeakReference<PesquisaDinamicaActivity> = WeakReference(activity)

        override fun onPreExecute() {
            super.onPreExecute()

            instance.get()?.let{
                ProgressDialogHelper.showIndeterminateProgressDialog(it)
            }
        }

        override fun doInBackground(vararg params: Void?): List<Avaliacao> {
            // If the activity is already gone, the database queries are skipped entirely.
            if (instance.get() == null) {
                return listOf()
            }

            return try {
                val formaRealizacaoAvaliacao = controller!!.getFormaRealizacaoAvaliacao(RotaPreferenceHelper.getControleTelaForm(), true)

                val avaliacoes = controller!!.buscarAvaliacoes(formaRealizacaoAvaliacao)

                // At the end of the route, mandatory delivery forms still pending are listed too
                if (RotaPreferenceHelper.getControleTelaForm() == ControleTelaEnum.FORM_FIM) {
                    val formaRealizacaoPrevia = controller!!.getFormaRealizacaoAvaliacao(ControleTelaEnum.ENTREGA, false)
                    // addAll needs buscarAvaliacoes to return a mutable list. Example: in FORM_FIM
                    // the list holds the end-of-route forms followed by the still unanswered
                    // mandatory forms of the ENTREGA context.
                    avaliacoes.addAll(controller!!.buscarAvaliacoesObrigatoriasNaoRespondidas(formaRealizacaoPrevia))
                }

                return avaliacoes;
            } catch (e: Exception) {
                ExceptionFormaterUtil.toLog(e)
                // On error the failure is logged and an empty list is shown rather than crashing.
                listOf()
            }
        }

        override fun onPostExecute(result: List<Avaliacao>?) {
            super.onPostExecute(result)

            instance.get()?.let {
                // A null result is shown as an empty list.
                it.adapter.submitList(result ?: listOf())
                it.buscarAvaliacoesAsyncTask = null
                ProgressDialogHelper.dismissIndeterminateProgressDialog()
            }
        }
    }

    companion object {
        private const val NOTIFICATION_ID = "NOTIFICATION_ID"

        /**
         * Uses 0 as the notification id.
         */
        fun getStartIntent(context: Context, controle: ControleTelaEnum): Intent {
            return getStartIntent(context, controle, 0)
        }

        fun getStartIntent(context: Context, controle: ControleTelaEnum, notificationId: Int): Intent {
            // This is a side effect: the context is saved globally before the intent exists, so
            // onCreate and onResume can read it, and the latest caller overrides any earlier
            // value.
            RotaPreferenceHelper.setControleTelaForm(controle)

            return Intent(context, PesquisaDinamicaActivity::class.java)
                .apply {
                    putExtra(NOTIFICATION_ID, notificationId)
                }
        }
    }
}

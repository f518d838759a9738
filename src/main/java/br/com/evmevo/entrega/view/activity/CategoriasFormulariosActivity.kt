/*
 * Lists the categories of one evaluation and opens the questions screen for any category not yet
 * filled. onCreate reads the evaluation id, builds the controller, toolbar and list, then starts a
 * background load. The nested task shows a progress dialog, fetches categories through the
 * controller, and on the main thread refills the shared list in place and notifies the adapter.
 * Tapping an open category records it as selected; onResume reloads while a selection is set, and
 * the finished load clears it again.
 */
package br.com.evmevo.entrega.view.activity

import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import br.com.evmevo.entrega.R
import br.com.evmevo.entrega.controller.CategoriaController
import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil
import br.com.evmevo.entrega.model.Categoria
import br.com.evmevo.entrega.view.adapter.CategoriaFormularioAdapter
import br.com.evmevo.entrega.view.dialog.ProgressDialogHelper
import java.lang.ref.WeakReference

class CategoriasFormulariosActivity : AppCompatActivity() {
    private var avaliacaoId: Long = 0

    /**
     * The adapter is built over this exact list instance, so updates must mutate it in place
     * rather than assign a new list.
     */
    private var categorias = mutableListOf<Categoria>()
    /**
     * Non-null only from tapping an open category until the next load finishes; onResume uses it
     * to decide whether to reload.
     */
    private var categoriaSelecionada: Categoria? = null
    private lateinit var adapter: CategoriaFormularioAdapter
    private lateinit var controller: CategoriaController
    /**
     * Kept so onDestroy can cancel a running load; set back to null when the load finishes or the
     * fetch throws.
     */
    private var buscarPerguntasAsyncTask: BuscarPerguntasAsyncTask? = null

    companion object {
        private const val EXTRA_AVALIACAO_ID = "EXTRA_AVALIACAO_ID"

        fun getStartIntent(context: Context, avaliacaoId: Long): Intent {
            return Intent(context, CategoriasFormulariosActivity::class.java).apply {
                putExtra(EXTRA_AVALIACAO_ID, avaliacaoId)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_categorias_formularios)

        // If the intent has no extras bundle, the !! throws; if the bundle lacks the key, getLong
        // yields 0.
        avaliacaoId = intent?.extras!!.getLong(EXTRA_AVALIACAO_ID)

        controller = CategoriaController(applicationContext, null)

        toolbar()
        subscribeUi()
        buscarCategoriasAsync()
    }

    override fun onResume() {
        super.onResume()

        //Recarregar categorias, se houve passar por alguma para responder.
        if (categoriaSelecionada != null) {
            buscarCategoriasAsync()
        }
    }

    override fun onDestroy() {
        // A cancelled AsyncTask does not run onPostExecute, so the dialog it opened is dismissed
        // here instead.
        buscarPerguntasAsyncTask?.cancel(true)
        ProgressDialogHelper.dismissIndeterminateProgressDialog()

        super.onDestroy()
    }

    private fun toolbar() {
        val toolbar = findViewById<Toolbar>(R.id.app_bar)
        toolbar.setTitle(R.string.tela_categoria_titulo)
        toolbar.subtitle = getString(R.string.responder_as_categorias)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    private fun buscarCategoriasAsync() {
        buscarPerguntasAsyncTask = BuscarPerguntasAsyncTask(this,
                controller, avaliacaoId)
        buscarPerguntasAsyncTask!!.execute()
    }

    private fun subscribeUi() {
        val linearLayoutManager = LinearLayoutManager(this)
        // The callback gets an adapter position and indexes the same shared list the adapter
        // displays.
        adapter = CategoriaFormularioAdapter(categorias) { position: Int ->
            val categoria = categorias[position]
            // A non-empty dataPreenchimento marks the category as completed, which only shows a
            // toast; a null or empty value opens its questions.
            if (categoria?.dataPreenchimento?.isNotEmpty() == true) {
                toast(getString(R.string.categoria_concluida))
            } else {
                categoriaSelecionada = categoria
                // The category id must be non-null here, or the !! throws.
                this.startActivity(PerguntasFormulariosActivity.getStartIntent(this,
                        avaliacaoId, categoria.id!!, categoria.descricao))
            }
        }

        findViewById<RecyclerView>(R.id.rv_categorias).also {
            it.layoutManager = linearLayoutManager
            it.addItemDecoration(DividerItemDecoration(applicationContext, DividerItemDecoration.VERTICAL))
        }

        findViewById<RecyclerView>(R.id.rv_categorias).adapter = adapter
    }

    private fun toast(message: String, time: Int = Toast.LENGTH_SHORT) {
        Toast.makeText(applicationContext, message, time).show()
    }

    class BuscarPerguntasAsyncTask(activity: CategoriasFormulariosActivity,
                                   var controller: CategoriaController,
                                   var avaliacaoId: Long) : AsyncTask<Void, Void, Void>() {
        /**
         * A weak reference lets a destroyed activity be collected; every callback checks get() and
         * skips its work when it is gone.
         */
        var instance: WeakReference<CategoriasFormulariosActivity> = WeakReference(activity)

        private var resultado: Collection<Categoria>? = null

        override fun onPreExecute() {
            super.onPreExecute()
            instance.get()?.also {
                ProgressDialogHelper.showIndeterminateProgressDialog(it)
            }
        }

        /**
         * If the activity is already gone, no fetch runs and resultado stays null.
         */
        override fun doInBackground(vararg params: Void?): Void? {
            instance.get()?.also {
                try {
                    // The list passed to the adapter is cleared and refilled in place in
                    // onPostExecute on the main thread, where the adapter is notified.
                    resultado = controller.buscarCategorias(avaliacaoId)
                } catch (e: Exception) {
                    // On failure the task reference is cleared and resultado is nulled, so
                    // onPostExecute leaves the current list unchanged.
                    it.buscarPerguntasAsyncTask = null
                    resultado = null
                    ExceptionFormaterUtil.toLog(e)
                }
            }
            return null
        }

        override fun onPostExecute(result: Void?) {
            super.onPostExecute(result)
            instance.get()?.also {
                // With a null result the old contents stay, but the adapter is still notified and
                // the selection cleared.
                resultado?.also { lista ->
                    it.categorias.clear()
                    it.categorias.addAll(lista)
                }
                it.adapter.notifyDataSetChanged()
                // Clearing the selection stops the next onResume from reloading until another
                // category is opened.
                it.categoriaSelecionada = null
                it.buscarPerguntasAsyncTask = null
                ProgressDialogHelper.dismissIndeterminateProgressDialog()
            }
        }
    }
}

/*
 * Shows the questions of one category of an evaluation as a form, then validates and saves the
 * answers. getStartIntent packs the evaluation id, category id and category description, and
 * onCreate reads them back. onCreate then builds the controllers and starts
 * BuscarPerguntasAsyncTask, which fills the shared perguntas list in the background and binds it
 * to the RecyclerView. The save menu item validates that list and runs SalvarPerguntasAsyncTask,
 * which stores the questions and fill dates. Both tasks reach the activity only through a
 * WeakReference, show a progress dialog while running, and clear their own field when they finish.
 */
package br.com.evmevo.entrega.view.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.AsyncTask
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import br.com.evmevo.entrega.R
import br.com.evmevo.entrega.controller.AvaliacaoController
import br.com.evmevo.entrega.controller.CategoriaController
import br.com.evmevo.entrega.controller.PerguntaController
import br.com.evmevo.entrega.core.common.DateUtil
import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil
import br.com.evmevo.entrega.model.Pergunta
import br.com.evmevo.entrega.view.adapter.FormQuestionsAdapter
import br.com.evmevo.entrega.view.dialog.ProgressDialogHelper
import java.lang.ref.WeakReference
import java.util.Date

class PerguntasFormulariosActivity : AppCompatActivity() {

    companion object {
        private const val EXTRA_AVALIACAO_ID = "EXTRA_AVALIACAO_ID"
        private const val EXTRA_CATEGORIA_ID = "EXTRA_CATEGORIA_ID"
        private const val EXTRA_CATEGORIA_DESCRICAO = "EXTRA_CATEGORIA_DESCRICAO"

        /**
         * The three extras written here are the keys onCreate reads. An ids argument left out by
         * another caller would read back as 0, and a missing description as an empty string.
         */
        fun getStartIntent(context: Context, avaliacaoId: Long, categoriaId: Long, categoriaDescricao: String): Intent {
            val intent = Intent(context, PerguntasFormulariosActivity::class.java)
            intent.putExtra(EXTRA_AVALIACAO_ID, avaliacaoId)
            intent.putExtra(EXTRA_CATEGORIA_ID, categoriaId)
            intent.putExtra(EXTRA_CATEGORIA_DESCRICAO, categoriaDescricao)
            return intent
        }
    }

    private lateinit var controller: PerguntaController
    private lateinit var categoriaController: CategoriaController
    private lateinit var avaliacaoController: AvaliacaoController
    private var buscarPerguntasAsyncTask: BuscarPerguntasAsyncTask? = null
    private var salvarPerguntasAsyncTask: SalvarPerguntasAsyncTask? = null
    private var avaliacaoId: Long = 0
    private var categoriaId: Long = 0
    private var categoriaDescricao: String = ""
    /**
     * One list instance is shared: the load task adds to it, setupForm hands it to the adapter,
     * and validation and the save task read the answers from it.
     */
    private var perguntas = ArrayList<Pergunta>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pergunta_dinamica)

        // When the intent has no extras at all, the ids stay 0 and the toolbar title stays empty.
        intent.extras?.apply {
            avaliacaoId = getLong(EXTRA_AVALIACAO_ID)
            categoriaId = getLong(EXTRA_CATEGORIA_ID)
            categoriaDescricao = getString(EXTRA_CATEGORIA_DESCRICAO) ?: ""
        }

        // These must be set before buscarPerguntasAsync, which passes controller into the task.
        // Reading the lateinit fields earlier would throw.
        controller = PerguntaController(applicationContext, null)
        categoriaController = CategoriaController(applicationContext, null)
        avaliacaoController = AvaliacaoController(applicationContext, null)

        toolbar()
        buscarPerguntasAsync()
        hideKeyboard()
    }

    /**
     * A cancelled AsyncTask skips onPostExecute, so neither task touches the activity after this
     * and a running task's dialog is dismissed here.
     */
    override fun onDestroy() {
        buscarPerguntasAsyncTask?.cancel(true)
        salvarPerguntasAsyncTask?.cancel(true)
        // onPostExecute nulls its task field, so a non-null field here means that task has not
        // finished and its dialog may still be on screen.
        if (buscarPerguntasAsyncTask != null || salvarPerguntasAsyncTask != null) ProgressDialogHelper.dismissIndeterminateProgressDialog()
        super.onDestroy()
    }

    private fun toolbar() {
        val toolbar = findViewById<Toolbar>(R.id.app_bar)
        toolbar.title = categoriaDescricao
        toolbar.setSubtitle(R.string.tela_pergunta_titulo)
        toolbar.apply { setSupportActionBar(this) }
    }

    private fun setupForm() {
        val recyclerView = findViewById<RecyclerView>(R.id.rv_form)
        val layoutManager = LinearLayoutManager(this)
        // setupForm runs only from the load task's onPostExecute, so the adapter gets the list
        // after it has been filled, or after it was replaced by an empty one on failure.
        val adapterFormulario = FormQuestionsAdapter(applicationContext, perguntas)

        recyclerView.apply {
            setLayoutManager(layoutManager)
            addItemDecoration(DividerItemDecoration(applicationContext, DividerItemDecoration.VERTICAL))
            adapter = adapterFormulario
        }
    }

    // define states
    private val states: Array<IntArray> = arrayOf(
        intArrayOf(android.R.attr.state_enabled), // enabled
        intArrayOf(-android.R.attr.state_enabled), // disabled
        intArrayOf(-android.R.attr.state_checked), // unchecked
        intArrayOf(android.R.attr.state_pressed)  // pressed
    )

    // define colors
    private val colors = intArrayOf(Color.BLACK, Color.BLACK, Color.BLACK, Color.BLACK)

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_formularios, menu)
        // The first item of menu_formularios is always hidden. Only menu_salvar is handled below.
        menu?.getItem(0)?.isVisible = false
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // Saving starts only after validation passes. Either way the call falls through to super.
        if (item?.itemId == R.id.menu_salvar) {
            if (respondeuTodasPerguntas()) {
                salvarPerguntasAsync()
            } else {
                toastPerguntasNaoRespondidas()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun toast(message: String) {
        Toast.makeText(applicationContext, message, Toast.LENGTH_SHORT).show()
    }

    private fun buscarPerguntasAsync() {
        buscarPerguntasAsyncTask = BuscarPerguntasAsyncTask(this, controller, categoriaId)
        buscarPerguntasAsyncTask!!.execute()
    }

    /**
     * A nested, not inner, class, so it holds the activity only through the WeakReference. If the
     * activity is gone, doInBackground saves nothing and onPostExecute does nothing.
     */
    class SalvarPerguntasAsyncTask(activity: PerguntasFormulariosActivity,
                                   var controller: PerguntaController,
                                   private var categoriaController: CategoriaController,
                                   private var avaliacaoController: AvaliacaoController)
        : AsyncTask<Void, Void, Void>() {

        var instance = WeakReference(activity)
        private var erro: Exception? = null

        override fun onPreExecute() {
            super.onPreExecute()
            instance.get()?.also {
                ProgressDialogHelper.showIndeterminateProgressDialog(it)
            }
        }

        override fun doInBackground(vararg params: Void?): Void? {
            try {
                instance.get()?.apply {
                    // The activity's fields are copied into locals on the background thread, so
                    // every step below uses the same list and ids.
                    val perguntas = perguntas
                    val avaliacaoId = avaliacaoId
                    val categoriaId = categoriaId
                    val categoria = this@SalvarPerguntasAsyncTask.categoriaController.buscarCategoria(categoriaId)
                    // One timestamp string is taken once and written to the category and, when it
                    // applies, to the evaluation, so both carry the same fill date.
                    val dataPreenchimento = DateUtil.toAmericanISOString(Date())
                    categoria.dataPreenchimento = dataPreenchimento
                    categoria.avaliacao.codigo

                    // Order matters: the questions and the category are stored before the count of
                    // unfinished categories, so the category just saved is already in its updated
                    // state when that count runs.
                    perguntas.forEach { this@SalvarPerguntasAsyncTask.controller.atualizar(it) }
                    this@SalvarPerguntasAsyncTask.categoriaController.atualizar(categoria)

                    val possuiCategoriasNaoConcluidas = this@SalvarPerguntasAsyncTask.categoriaController.possuiCategoriasNaoConcluidas(avaliacaoId)
                    if (possuiCategoriasNaoConcluidas.not()) {
                        this@SalvarPerguntasAsyncTask.avaliacaoController.buscarAvaliacao(avaliacaoId).apply {
                            this.dataPreenchimento = dataPreenchimento
                            this@SalvarPerguntasAsyncTask.avaliacaoController.atualizar(this)
                        }
                    }
                    // Runs last and gets the updated category and the same question list that was
                    // just stored.
                    this@SalvarPerguntasAsyncTask.controller.processaEnvioOcorrenciaRespostasFormularioAvaliacao(categoria, perguntas)
                }
            } catch (exception: Exception) {
                // An exception stops the remaining steps. Updates that already ran are not undone
                // here.
                ExceptionFormaterUtil.toLog(exception)
                erro = exception
            }
            return null
        }

        override fun onPostExecute(result: Void?) {
            super.onPostExecute(result)
            instance.get()?.apply {
                // Clearing the field keeps onDestroy from dismissing the dialog a second time.
                salvarPerguntasAsyncTask = null
                ProgressDialogHelper.dismissIndeterminateProgressDialog()
                val falha = erro
                if (falha != null) {
                    // On failure the activity stays open with the error shown, so the user can
                    // save again. Only success closes the form.
                    toast(falha.message ?: falha.toString())
                } else {
                    finish()
                }
            }
        }
    }

    /**
     * Loads the category's questions into the activity's list. It follows the same WeakReference
     * and dialog pattern as the save task.
     */
    class BuscarPerguntasAsyncTask(activity: PerguntasFormulariosActivity,
                                   var controller: PerguntaController,
                                   private var categoriaId: Long) : AsyncTask<Void, Void, Void>() {

        var instance = WeakReference(activity)
        private var erro: Exception? = null

        override fun onPreExecute() {
            super.onPreExecute()
            instance.get()?.also {
                ProgressDialogHelper.showIndeterminateProgressDialog(it)
            }
        }

        override fun doInBackground(vararg params: Void?): Void? {
            instance.get()?.apply {
                try {
                    // Questions are ordered by sequencia compared as Int, ascending. For example,
                    // values 10, 2 and 7 become 2, 7 and 10.
                    this.perguntas.addAll(
                        this@BuscarPerguntasAsyncTask.controller.buscarPerguntas(this@BuscarPerguntasAsyncTask.categoriaId)
                            .sortedWith(Comparator { perguntaA, perguntaB -> perguntaA.sequencia.toInt().compareTo(perguntaB.sequencia.toInt()) })
                    )
                } catch (exception: Exception) {
                    // The field is replaced rather than cleared, so setupForm binds a fresh empty
                    // list before the activity finishes.
                    perguntas = ArrayList()
                    ExceptionFormaterUtil.toLog(exception)
                    erro = exception
                }
            }
            return null
        }

        override fun onPostExecute(result: Void?) {
            super.onPostExecute(result)
            instance.get()?.apply {
                // The form is bound even on failure. The error toast and finish follow it.
                setupForm()
                buscarPerguntasAsyncTask = null
                ProgressDialogHelper.dismissIndeterminateProgressDialog()
                val falha = erro
                if (falha != null) {
                    toast(falha.message ?: falha.toString())
                    finish()
                }
            }
        }
    }

    private fun salvarPerguntasAsync() {
        salvarPerguntasAsyncTask = SalvarPerguntasAsyncTask(this, controller, categoriaController, avaliacaoController)
        salvarPerguntasAsyncTask?.execute()
    }

    private fun toastPerguntasNaoRespondidas() {
        // Picks the message matching the rule respondeuTodasPerguntas applied. A mandatory
        // evaluation with no mandatory question needed every answer, and every other case needed
        // only the mandatory ones.
        if (isAvaliacaoObrigatoria() && !possuiPerguntaObrigatoria()) {
            toast(getString(R.string.todas_perguntas_obrigatorias))
        } else {
            toast(getString(R.string.preencha_as_perguntas_obrigatorias))
        }
    }

    /**
     * A non-mandatory evaluation needs only the mandatory questions answered. A mandatory
     * evaluation needs every question answered when none is marked mandatory, and otherwise only
     * the marked ones. For example, a mandatory evaluation with three unmarked questions and one
     * blank answer returns false.
     */
    private fun respondeuTodasPerguntas(): Boolean {
        if (!isAvaliacaoObrigatoria()) {
            return validarPerguntasObrigatorias()
        }
        return if(!possuiPerguntaObrigatoria() )
            validarTodasAsPerguntas()
        else
            validarPerguntasObrigatorias()
    }

    private fun validarPerguntasObrigatorias(): Boolean {
        // A blank answer is null, empty, or whitespace only, so "  " counts as unanswered. An
        // empty list passes.
        return perguntas.count { (it.isObrigatoria && (it.resposta == null || it.resposta.trim().isEmpty())) } == 0
    }

    private fun validarTodasAsPerguntas(): Boolean {
        // Same blank test as above, applied to every question. An empty list passes here too.
        return perguntas.count { ((it.resposta == null || it.resposta.trim().isEmpty())) } == 0
    }

    private fun possuiPerguntaObrigatoria(): Boolean {
        return perguntas.count { (it.isObrigatoria) } > 0
    }

    private fun isAvaliacaoObrigatoria(): Boolean {
        // Looked up through the controller on each call, and the save path can call it twice: once
        // to validate and once to choose the toast.
        return avaliacaoController.buscarAvaliacao(avaliacaoId).isObrigatoria
    }

    private fun hideKeyboard() {
        val inputMethodManager = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // When no view has focus, a new View supplies the token passed to hideSoftInputFromWindow.
        inputMethodManager.hideSoftInputFromWindow( (this.currentFocus ?: View(this)).windowToken, 0)
    }
}

package br.com.evmevo.entrega.controller;

import android.content.Context;

import br.com.evmevo.entrega.EntregaFacilApplication;
import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.common.LoggerDados;
import br.com.evmevo.entrega.core.database.dao.BaseController;
import br.com.evmevo.entrega.core.database.dao.BaseDatabase;
import br.com.evmevo.entrega.model.Avaliacao;
import br.com.evmevo.entrega.model.Categoria;
import br.com.evmevo.entrega.model.Pergunta;
import br.com.evmevo.entrega.model.domain.TipoOcorrencia;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;

import java.util.ArrayList;
import java.util.List;

public class PerguntaController extends BaseController {

    private static volatile PerguntaController instance;

    public PerguntaController(Context context, BaseDatabase database) throws Exception {
        super(context, database);
    }

    /**
     * Singleton.
     */
    public static synchronized PerguntaController getInstance() {
        // If the constructor fails, the error is logged only to ExceptionFormaterUtil and null is
        // returned. A later call retries.
        if (instance == null) {
            try {
                instance = new PerguntaController(EntregaFacilApplication.getContext(), null);
            } catch (Exception exception) {
                ExceptionFormaterUtil.toLog(exception);
            }
        }
        return instance;
    }

    /**
     * Metodo que insere uma pergunta na base de dados.
     *
     * @param pergunta Pergunta que será inserida na base de dados.
     * @throws Exception Exception exception.
     */
    public synchronized void inserir(Pergunta pergunta) throws Exception {
        openDatabase();
        try {
            Dao<Pergunta, Long> perguntaDAO = getControllerDAO(Pergunta.class);

            if (pergunta != null) {

                // The insert is skipped when a question with the same CODIGO_PERGUNTA already exists.
                // The stored row is not updated with the new data.
                Pergunta pergunt = perguntaDAO.queryBuilder().where().eq("CODIGO_PERGUNTA", pergunta.getCodigo()).queryForFirst();
                if (pergunt == null) {
                    perguntaDAO.create(pergunta);
                }
            }
        } finally {
            releaseDatabase();
        }
    }

    /**
     * Metodo que atualiza a pergunta.
     *
     * @param pergunta Pergunta que sera atualizada.
     * @throws Exception Exececa.
     */
    public synchronized void atualizar(Pergunta pergunta) throws Exception {
        openDatabase();
        Dao<Pergunta, Long> perguntaDAO = getControllerDAO(Pergunta.class);

        perguntaDAO.update(pergunta);

        releaseDatabase();
    }

    /**
     * Metodo que deleta a categoria.
     *
     * @param categoria Categoria que sera deleteda.
     * @throws Exception Exececa.
     */
    public synchronized void deletar(Categoria categoria) throws Exception {
        openDatabase();
        // This deletes from the Categoria table, not the Pergunta table.
        Dao<Categoria, Long> perguntaDAO = getControllerDAO(Categoria.class);

        perguntaDAO.delete(categoria);

        releaseDatabase();
    }

    /**
     * Metodo que busca a pergunta especifica.
     *
     * @return Pergunta.
     * @throws Exception Exececa.
     */
    public synchronized Pergunta buscarPergunta() throws Exception {
        openDatabase();
        Dao<Pergunta, Long> perguntaDAO = getControllerDAO(Pergunta.class);
        // Returns null when the table is empty.
        Pergunta pergunta = perguntaDAO.queryBuilder().queryForFirst();
        releaseDatabase();
        return pergunta;
    }

    /**
     * Limpa todos os dados da tabela de perguntas.
     *
     * @throws Exception Erro ao abrir ou liberar o banco.
     */
    public synchronized void limparTabela() throws Exception {
        openDatabase();
        // The clear error is swallowed here, so releaseDatabase below still runs after a failed
        // clear.
        try {
            Dao<Pergunta, Long> perguntaDAO = getControllerDAO(Pergunta.class);
            TableUtils.clearTable(perguntaDAO.getConnectionSource(), Pergunta.class);
        } catch (Exception exception) {
            ExceptionFormaterUtil.toLog(exception);
            LoggerDados.gravaLog("Exception: " + exception, "Erro: ", getClass());
        }

        releaseDatabase();

    }

    /**
     * Metodo que busca as perguntas de acordo com a categoria.
     *
     * @param codigoCategoria codigoCategoria.
     * @return List<Pergunta>.
     * @throws Exception Exececa.
     */
    public List<Pergunta> buscarPerguntas(long codigoCategoria) throws Exception {
        // Not synchronized, unlike the other methods of this controller.
        openDatabase();
        Dao<Pergunta, Long> perguntaDAO = getControllerDAO(Pergunta.class);

        List<Pergunta> perguntas = perguntaDAO.queryBuilder().where()
                .eq("CODIGO_CATEGORIA", codigoCategoria)
                .query();

        releaseDatabase();
        return perguntas;
    }

    /**
     * Metodo que processa o envio da ocorrencia respostas formulario de avaliacao.
     *
     * @param categoria Categoria.
     * @param perguntas Lista de perguntas.
     */
    public void processaEnvioOcorrenciaRespostasFormularioAvaliacao(Categoria categoria, List<Pergunta> perguntas) {
        Avaliacao avaliacao = montarObjetoEnvioRespotasFormularioAvaliacao(categoria, perguntas);
        enviarOcorrenciaRespostasFormularioAvaliacao(avaliacao);
    }

    /**
     * Metodo que monta o objeto de envio das respostas do formulario de avaliacao.
     *
     * @param categoria Categoria.
     * @param perguntas Lista de perguntas.
     * @return Avaliacao avaliacao.
     */
    private Avaliacao montarObjetoEnvioRespotasFormularioAvaliacao(Categoria categoria, List<Pergunta> perguntas) {
        Avaliacao avaliacao = null;

        // perguntas must not be null, since size() is called on it. A null categoria or an empty
        // list yields null, which makes the send step a no-op.
        if (categoria != null && perguntas.size() != 0) {
            List<Categoria> categorias = new ArrayList<>();

            // The categoria passed in is changed: its question list is replaced by the given one.
            categoria.setPerguntas(perguntas);
            categorias.add(categoria);

            // Expects the categoria to carry its Avaliacao. That avaliacao ends up with a list
            // holding only this one categoria.
            avaliacao = categoria.getAvaliacao();
            avaliacao.setCategorias(categorias);
        }

        return avaliacao;
    }

    /**
     * Metodo que envia a ocorrencia respostas formulario de avaliacao.
     *
     * @param avaliacao Avaliacao.
     */
    private void enviarOcorrenciaRespostasFormularioAvaliacao(Avaliacao avaliacao) {

        if (avaliacao == null) return;

        try {
            // A new controller with no database is built on each send. Failures are logged and
            // never reach the caller.
            OcorrenciaController ocorrenciaController = new OcorrenciaController(getContext(), null);
            ocorrenciaController.processaOcorrencia(TipoOcorrencia.RESPOSTA_FORMULARIO_AVALIACAO, avaliacao);
        } catch (Exception exception) {
            ExceptionFormaterUtil.toLog(exception);
            LoggerDados.gravaLog("Exception: " + exception, "Erro: ", getClass());
        }
    }

}

/*
 * Stores and reads evaluation categories in the local ORMLite database and passes each inserted
 * category on to its questions. AvaliacaoController reaches this class through the lazily built
 * getInstance singleton. inserir in turn links every question to the stored category and hands it
 * to the PerguntaController singleton. Each database method brackets its work with openDatabase
 * and releaseDatabase.
 */
package br.com.evmevo.entrega.controller;

import android.content.Context;

import br.com.evmevo.entrega.EntregaFacilApplication;
import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.common.LoggerDados;
import br.com.evmevo.entrega.core.database.dao.BaseController;
import br.com.evmevo.entrega.core.database.dao.BaseDatabase;
import br.com.evmevo.entrega.model.Categoria;
import br.com.evmevo.entrega.model.Pergunta;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.TableUtils;

import java.util.List;

public class CategoriaController extends BaseController {

    /**
     * Holds the single shared controller; volatile makes the assigned instance visible to other
     * threads.
     */
    private static volatile CategoriaController instance;

    public CategoriaController(Context context, BaseDatabase baseDatabase) throws Exception {
        super(context, baseDatabase);
    }

    /**
     * Synchronized so that concurrent first calls build only one controller. If the constructor
     * throws, the error is logged, null is returned, and the next call tries again.
     */
    public static synchronized CategoriaController getInstance() {
        if (instance == null) {
            try {
                instance = new CategoriaController(EntregaFacilApplication.getContext(), null);
            } catch (Exception ex) {
                ExceptionFormaterUtil.toLog(ex);
            }
        }
        return instance;
    }

    /**
     * Insere categoria na tabela
     *
     * @param obj objeto a ser inserido
     * @throws Exception exceção ao tentar interagir com o banco
     */
    public synchronized void inserir(Categoria obj) throws Exception {
        openDatabase();
        try {
        Dao<Categoria, Long> dao = getControllerDAO(Categoria.class);
        if (obj != null) {
            // Deduplicates by CODIGO_CATEGORIA and reuses an existing row. Unlike the evaluation
            // path, obj's own ID is not updated here.
            Categoria categoriaInserida = dao.queryBuilder().
                    where().
                    eq("CODIGO_CATEGORIA", obj.getCodigo()).
                    queryForFirst();

            if (categoriaInserida == null) {
                dao.create(obj);
                // Re-read after create, so categoriaInserida is the stored row that the questions
                // are linked to.
                categoriaInserida = dao.queryBuilder().
                        where().
                        eq("CODIGO_CATEGORIA", obj.getCodigo()).
                        queryForFirst();
            }

            PerguntaController perguntaController = PerguntaController.getInstance();

            // Questions are inserted even when the category already existed, so each call passes
            // all of obj's questions to PerguntaController. A null question collection throws
            // here.
            for (Pergunta pergunta : obj.getPerguntas()) {
                pergunta.setCategoria(categoriaInserida);
                perguntaController.inserir(pergunta);
            }
        }

        } finally {
            // The release runs in finally, so the database is freed even when a question insert
            // throws.
            releaseDatabase();
        }
    }

    /**
     * Atualiza categoria
     *
     * @param obj objeto a ser alterado
     * @throws Exception exceção ao tentar interagir com o banco
     */
    public synchronized void atualizar(Categoria obj) throws Exception {
        openDatabase();
        getControllerDAO(Categoria.class).update(obj);
        releaseDatabase();
    }

    /**
     * Deleta categoria
     *
     * @param obj objeto a ser deletado
     * @throws Exception exceção ao tentar interagir com o banco
     */
    public synchronized void deletar(Categoria obj) throws Exception {
        openDatabase();
        getControllerDAO(Categoria.class).delete(obj);
        releaseDatabase();
    }

    /**
     * Buscar a categoria na base de dados
     *
     * @return categoria encontrada
     * @throws Exception exceção ao tentar interagir com o banco
     */
    public synchronized Categoria buscarCategoria() throws Exception {
        // Returns the first category row of any evaluation, or null when the table is empty.
        openDatabase();
        Categoria categoriaEncontrada;
        Dao<Categoria, Long> dao = getControllerDAO(Categoria.class);
        categoriaEncontrada = dao.queryBuilder().
                queryForFirst();

        releaseDatabase();
        return categoriaEncontrada;
    }

    /**
     * Limpar a tabela de categorias
     */
    public synchronized void limparTabela() throws Exception {
        // openDatabase sits outside the try, so a failure there propagates. Clearing errors go to
        // both logs, and the database is still released afterwards.
        openDatabase();
        try {
            TableUtils.clearTable(getControllerDAO(Categoria.class).getConnectionSource(), Categoria.class);
        } catch (Exception ex) {
            ExceptionFormaterUtil.toLog(ex);
            LoggerDados.gravaLog("Exception: " + ex, "Erro: ", this.getClass());
        }
        releaseDatabase();
    }

    /**
     * Returns every category whose CODIGO_AVALIACAO column equals avaliacaoId.
     */
    public List<Categoria> buscarCategorias(long avaliacaoId) throws Exception {
        openDatabase();
        Dao<Categoria, Long> dao = getControllerDAO(Categoria.class);
        List<Categoria> categorias = dao.queryBuilder().
                where().
                eq("CODIGO_AVALIACAO", avaliacaoId).
                query();
        releaseDatabase();
        return categorias;
    }

    public Categoria buscarCategoria(long categoriaId) throws Exception {
        openDatabase();
        Dao<Categoria, Long> dao = getControllerDAO(Categoria.class);
        Categoria categoria = dao.queryBuilder().
                where().
                eq("ID", categoriaId).
                queryForFirst();
        releaseDatabase();
        return categoria;
    }

    public boolean possuiCategoriasNaoConcluidas(long avaliacaoId) throws Exception {
        boolean possuiCategoria = false;
        openDatabase();
        Dao<Categoria, Long> dao = getControllerDAO(Categoria.class);

        QueryBuilder<Categoria, Long> queryBuilder = dao.queryBuilder();
        Where<Categoria, Long> where = queryBuilder.where();
        where.eq("CODIGO_AVALIACAO", avaliacaoId)
                .and()
                .isNull("DATA_PREENCHIMENTO");
        // True when at least one category of the evaluation still has a null DATA_PREENCHIMENTO;
        // an evaluation with no categories gives false.
        long rowCount = where.countOf();
        if (rowCount > 0) {
            possuiCategoria = true;
        }

        releaseDatabase();
        return possuiCategoria;
    }
}

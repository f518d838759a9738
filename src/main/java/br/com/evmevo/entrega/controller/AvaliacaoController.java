/*
 * Reads and writes evaluation forms in the local ORMLite database and links each stored form to
 * its categories. Most queries filter on FORMA_REALIZACAO using a list of codes that
 * getFormaRealizacaoAvaliacao builds from a ControleTelaEnum screen value. Query methods bracket
 * their work with openDatabase and releaseDatabase. inserir does not open the database itself; it
 * hands the categories to the CategoriaController singleton, which opens and releases the database
 * on its own.
 */
package br.com.evmevo.entrega.controller;

import android.content.Context;

import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.database.dao.BaseController;
import br.com.evmevo.entrega.core.database.dao.BaseDatabase;
import br.com.evmevo.entrega.model.Avaliacao;
import br.com.evmevo.entrega.model.Categoria;
import br.com.evmevo.entrega.model.ControleTelaEnum;
import br.com.evmevo.entrega.model.FormaRealizacaoAvaliacaoEnum;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.TableUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class AvaliacaoController extends BaseController {
    public AvaliacaoController(Context context, BaseDatabase baseDatabase) throws Exception {
        super(context, baseDatabase);
    }

    /**
     * Verifica se possui alguma avaliação com base em sua forma de realização
     *
     * @param formaRealizacao formas de realização a serem verificadas
     * @return true se possuir ao menos uma avaliação
     * @throws Exception exceção ao tentar interagir com o banco
     */
    public boolean possuiAvaliacao(Integer... formaRealizacao) throws Exception {
        boolean possuiAvaliacao = false;

        // The varargs are copied into a List because where.in takes a collection of values.
        List<Integer> formas = new ArrayList<>(Arrays.asList(formaRealizacao));

        openDatabase();
        try {
            Dao<Avaliacao, Long> dao = getControllerDAO(Avaliacao.class);

            QueryBuilder<Avaliacao, Long> queryBuilder = dao.queryBuilder();
            Where<Avaliacao, Long> where = queryBuilder.where();
            where.in("FORMA_REALIZACAO", formas);
            // Only a count is read, so no rows are built; any count above zero makes the result
            // true.
            long rowCount = where.countOf();
            if (rowCount > 0) {
                possuiAvaliacao = true;
            }
        } finally {
            // releaseDatabase runs in finally, so the database is released even when the count
            // query throws.
            releaseDatabase();
        }

        return possuiAvaliacao;
    }

    public List<Avaliacao> buscarAvaliacoes(List<Integer> formaRealizacao) throws Exception {
        openDatabase();
        List<Avaliacao> avaliacoes;

        Dao<Avaliacao, Long> dao = getControllerDAO(Avaliacao.class);

        QueryBuilder<Avaliacao, Long> queryBuilder = dao.queryBuilder();
        Where<Avaliacao, Long> where = queryBuilder.where();
        where.in("FORMA_REALIZACAO", formaRealizacao);
        // Returns every evaluation whose form kind is in the list, or an empty list when none
        // match.
        avaliacoes = where.query();
        releaseDatabase();

        return avaliacoes;
    }

    /**
     * Busca na tabela os formulários que possui a marcação de obrigatoriedade é não possui data de preenchimento
     *
     * @param formaRealizacao Forma de realização do formulário
     * @return lista de formulários ou vazio
     * @throws Exception exceção ao tentar se comunicar com o banco
     */
    public List<Avaliacao> buscarAvaliacoesObrigatoriasNaoRespondidas(List<Integer> formaRealizacao) throws Exception {
        openDatabase();
        List<Avaliacao> avaliacoes;

        Dao<Avaliacao, Long> dao = getControllerDAO(Avaliacao.class);

        QueryBuilder<Avaliacao, Long> queryBuilder = dao.queryBuilder();
        Where<Avaliacao, Long> where = queryBuilder.where();
        where.in("FORMA_REALIZACAO", formaRealizacao).and().eq("OBRIGATORIO", true).and().isNull("DATA_PREENCHIMENTO");
        // Returns the required forms (OBRIGATORIO true) of the given kinds whose
        // DATA_PREENCHIMENTO is still null.
        avaliacoes = where.query();
        releaseDatabase();

        return avaliacoes;
    }

    /**
     * Insere avaliacao na tabela
     *
     * @param avaliacaoServidor objeto a ser inserido
     * @throws Exception exceção ao tentar interagir com o banco
     */
    public synchronized void inserir(Avaliacao avaliacaoServidor) throws Exception {
        try {
            Dao<Avaliacao, Long> dao = getControllerDAO(Avaliacao.class);

            if (avaliacaoServidor != null) {
                // Deduplicates by CODIGO_AVALIACAO, so receiving the same server form twice does
                // not create a second row.
                Avaliacao avaliacaoInserida = dao.queryBuilder().
                        where().
                        eq("CODIGO_AVALIACAO", avaliacaoServidor.getCodigo()).
                        queryForFirst();

                if (avaliacaoInserida == null) {
                    dao.create(avaliacaoServidor);
                    // Re-reads the row just created, so avaliacaoInserida is the stored record
                    // that the categories will point to.
                    avaliacaoInserida = dao.queryBuilder().
                            where().
                            eq("CODIGO_AVALIACAO", avaliacaoServidor.getCodigo()).
                            queryForFirst();
                } else {
                    // Reaproveita o ID da avaliação já gravada
                    avaliacaoServidor.setId(avaliacaoInserida.getId());
                }

                if (avaliacaoInserida != null) {
                    // Categories come from the server object but are linked to the stored row. If
                    // any category fails, this throws, and the catch below logs that exception
                    // before rethrowing it.
                    if (!persistirRelacionamentos(avaliacaoServidor.getCategorias(), avaliacaoInserida)) {
                        throw new Exception("Falha ao inserir categorias da avaliação");
                    }
                }
            }

        } catch (Exception ex) {
            ExceptionFormaterUtil.toLog(ex);
            // Errors are logged here and still propagated to the caller.
            throw ex;
        }
    }

    private boolean persistirRelacionamentos(Collection<Categoria> categorias, Avaliacao avaliacaoInserida) {
        try {
            // getInstance returns null when the controller could not be built. The resulting
            // NullPointerException, like one from a null categorias collection, is caught below
            // and reported as false.
            CategoriaController categoriaController = CategoriaController.getInstance();

            for (Categoria categoria : categorias) {
                // Each category is pointed at the stored evaluation before insert. For a repeated
                // server form, the categories attach to the existing row's ID.
                categoria.setAvaliacao(avaliacaoInserida);
                categoriaController.inserir(categoria);
            }

            return true;
        } catch (Exception ex) {
            ExceptionFormaterUtil.toLog(ex);
            return false;
        }
    }

    /**
     * Atualiza avaliação
     *
     * @param obj objeto a ser alterado
     * @throws Exception exceção ao tentar interagir com o banco
     */
    public synchronized void atualizar(Avaliacao obj) throws Exception {
        openDatabase();
        try {
            Dao<Avaliacao, Long> dao = getControllerDAO(Avaliacao.class);

            // update writes obj by its ID, so obj must carry the ID of a stored row, such as the
            // one inserir copies onto it.
            dao.update(obj);
        } finally {
            releaseDatabase();
        }
    }

    /**
     * Buscar a avaliação por ID
     *
     * @param id identificador do banco
     * @return avaliacao encontrada
     * @throws Exception exceção ao comunicar-se com o banco
     */
    public synchronized Avaliacao buscarAvaliacao(long id) throws Exception {
        openDatabase();
        Avaliacao avaliacao;
        Dao<Avaliacao, Long> dao = getControllerDAO(Avaliacao.class);

        // Returns null when no row has this ID.
        avaliacao = dao.queryBuilder().
                where().
                eq("ID", id).
                queryForFirst();

        releaseDatabase();
        return avaliacao;
    }

    /**
     * Limpar a tabela de avaliações
     */
    public synchronized void limparTabela() {
        try {
            // Errors while clearing are only logged, never thrown, so callers cannot tell whether
            // the table was emptied.
            TableUtils.clearTable(getControllerDAO(Avaliacao.class).getConnectionSource(), Avaliacao.class);
        } catch (Exception ex) {
            ExceptionFormaterUtil.toLog(ex);
        }
    }

    /**
     * Uses the same filter as buscarAvaliacoesObrigatoriasNaoRespondidas, but only counts the
     * matching rows and reports whether any exist.
     */
    public boolean possuiFormularioObrigatorioNaoRespondido(List<Integer> formaRealizacao) throws Exception {
        boolean possuiFormularioObrigatorio = false;

        openDatabase();
        Dao<Avaliacao, Long> dao = getControllerDAO(Avaliacao.class);

        QueryBuilder<Avaliacao, Long> queryBuilder = dao.queryBuilder();
        Where<Avaliacao, Long> where = queryBuilder.where();
        where.in("FORMA_REALIZACAO", formaRealizacao).
                and().
                eq("OBRIGATORIO", true).
                and().
                isNull("DATA_PREENCHIMENTO");
        long rowCount = where.countOf();
        if (rowCount > 0) {
            possuiFormularioObrigatorio = true;
        }
        releaseDatabase();

        return possuiFormularioObrigatorio;
    }

    /**
     * Maps a screen to FormaRealizacaoAvaliacaoEnum values: NA and FORM_INICIO give
     * ANTES_SAIDA_PORTARIA, ENTREGA gives DEPOIS_SAIDA_PORTARIA, and FORM_FIM gives
     * DEPOIS_ENTRADA_DEPOSITO. With adicionarIndiferente, INDIFERENTE comes first, so FORM_FIM
     * yields the values of INDIFERENTE and DEPOIS_ENTRADA_DEPOSITO in that order. A screen outside
     * the switch yields only INDIFERENTE or an empty list. A null tela throws NullPointerException
     * at the switch.
     */
    public List<Integer> getFormaRealizacaoAvaliacao(ControleTelaEnum tela, boolean adicionarIndiferente) {
        List<Integer> formas = new ArrayList<>();
        if (adicionarIndiferente) {
            formas.add(FormaRealizacaoAvaliacaoEnum.INDIFERENTE.getValor());
        }
        switch (tela) {
            case NA:
            case FORM_INICIO:
                formas.add(FormaRealizacaoAvaliacaoEnum.ANTES_SAIDA_PORTARIA.getValor());
                break;
            case ENTREGA:
                formas.add(FormaRealizacaoAvaliacaoEnum.DEPOIS_SAIDA_PORTARIA.getValor());
                break;
            case FORM_FIM:
                formas.add(FormaRealizacaoAvaliacaoEnum.DEPOIS_ENTRADA_DEPOSITO.getValor());
                break;
        }
        return formas;
    }
}

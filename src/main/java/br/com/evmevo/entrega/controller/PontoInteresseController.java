package br.com.evmevo.entrega.controller;

import android.content.Context;

import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.common.LoggerDados;
import br.com.evmevo.entrega.core.database.dao.BaseController;
import br.com.evmevo.entrega.core.database.dao.BaseDatabase;
import br.com.evmevo.entrega.model.PontoInteresse;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;

public class PontoInteresseController extends BaseController {
    /**
     * Construtor.
     */
    public PontoInteresseController(final Context context, final BaseDatabase database) throws Exception {
        super(context, database);
    }

    /**
     * Metodo que insere um ponto de interesse na base de dados.
     *
     * @param pontoInteresse Ponto de interesse que será inserida na base de dados.
     * @throws Exception Exception exception.
     */
    public synchronized PontoInteresse inserir(PontoInteresse pontoInteresse) throws Exception {

        Dao<PontoInteresse, Long> pontoInteresseDAO = getControllerDAO(PontoInteresse.class);
        // Returns the same instance after create, or null when the input is null.
        if (pontoInteresse != null) {
            pontoInteresseDAO.create(pontoInteresse);
            return pontoInteresse;
        }
        return null;
    }

    /**
     * Metodo que atualiza o ponto de interesse.
     *
     * @param pontoInteresse Ponto de interesse que sera atualizado.
     * @throws Exception Exececa.
     */
    public synchronized void atualizar(PontoInteresse pontoInteresse) throws Exception {

        Dao<PontoInteresse, Long> pontoInteresseDAO = getControllerDAO(PontoInteresse.class);

        // ORMLite finds the row to change by the object's id field.
        pontoInteresseDAO.update(pontoInteresse);
    }

    /**
     * Metodo que deleta o ponto de interesse.
     *
     * @param pontoInteresse Ponto de interesse que sera deletado.
     * @throws Exception Exececa.
     */
    public synchronized void deletar(PontoInteresse pontoInteresse) throws Exception {

        Dao<PontoInteresse, Long> pontoInteresseDAO = getControllerDAO(PontoInteresse.class);

        // ORMLite finds the row to remove by the object's id field.
        pontoInteresseDAO.delete(pontoInteresse);
    }

    /**
     * Limpa todos os dados da tabela de pontos de interesse.
     */
    public synchronized void limparTabela() {

        try {
            Dao<PontoInteresse, Long> pontoInteresseDAO = getControllerDAO(PontoInteresse.class);
            // Failures are only logged, so the caller cannot tell whether the table was cleared.
            TableUtils.clearTable(pontoInteresseDAO.getConnectionSource(), PontoInteresse.class);
        } catch (Exception exception) {
            ExceptionFormaterUtil.toLog(exception);
            LoggerDados.gravaLog("Exception: " + exception, "Erro: ", getClass());
        }
    }
}

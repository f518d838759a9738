package br.com.evmevo.entrega.controller;

import android.content.Context;

import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.common.LoggerDados;
import br.com.evmevo.entrega.core.database.dao.BaseController;
import br.com.evmevo.entrega.core.database.dao.BaseDatabase;
import br.com.evmevo.entrega.model.Parada;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;

import java.util.List;

/**
 * Controller que gerencia as paradas.
 */
public class ParadaController extends BaseController {

    /**
     * Construtor.
     */
    public ParadaController(final Context context, final BaseDatabase database) throws Exception {
        super(context, database);
    }


    /**
     * Retorna a parada não finalizada, se houver.
     *
     * @return Parada não finalizada.
     * @throws Exception Exceção de erro em SQL.
     */
    public synchronized Parada getParadaNaoFinalizada() throws Exception {

        Dao<Parada, Long> paradaDAO = getControllerDAO(Parada.class);

        // Only rows with a null FIM_PARADA count as open. If several are open, the first row the
        // query returns wins, since no ordering is applied.
        List<Parada> paradas = paradaDAO.query(
                paradaDAO.queryBuilder().where().isNull("FIM_PARADA").prepare()
        );

        if (paradas != null && paradas.size() > 0) {
            return paradas.get(0);
        }

        // When no stop is open the result is null, not an exception.
        return null;
    }

    /**
     * Metodo que insere uma parada na base de dados.
     *
     * @param parada Parada que será inserida na base de dados.
     * @throws Exception Exception exception.
     */
    public synchronized void inserir(Parada parada) throws Exception {

        Dao<Parada, Long> paradaDAO = getControllerDAO(Parada.class);

        // A null stop is ignored silently, but the DAO is fetched first, so a DAO failure still
        // throws even for null input.
        if (parada != null) {
            paradaDAO.create(parada);
        }
    }


    /**
     * Metodo que atualiza a parada.
     *
     * @param parada Parada que sera atualizada.
     * @throws Exception Exececa.
     */
    public synchronized void atualizar(Parada parada) throws Exception {

        Dao<Parada, Long> paradaDAO = getControllerDAO(Parada.class);

        paradaDAO.update(parada);
    }


    /**
     * Metodo que deleta a parada.
     *
     * @param parada Parada que sera deleteda.
     * @throws Exception Exececa.
     */
    public synchronized void deletar(Parada parada) throws Exception {

        Dao<Parada, Long> paradaDAO = getControllerDAO(Parada.class);

        paradaDAO.delete(parada);
    }

    /**
     * Limpa todos os dados da tabela de paradas.
     */
    public synchronized void limparTabela() {
        try {
            Dao<Parada, Long> paradaDAO = getControllerDAO(Parada.class);
            // clearTable deletes every row but keeps the table itself.
            TableUtils.clearTable(paradaDAO.getConnectionSource(), Parada.class);
        } catch (Exception exception) {
            // Failures are only logged, so callers cannot tell whether the table was actually
            // cleared.
            ExceptionFormaterUtil.toLog(exception);
            LoggerDados.gravaLog("Exception: " + exception, "Erro: ", getClass());
        }
    }
}

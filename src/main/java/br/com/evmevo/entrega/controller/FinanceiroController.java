/*
 * Stores Financeiro rows, returns the whole table and clears it. All three methods are
 * synchronized and go through the base controller's DAO, without opening or releasing the database
 * here.
 */
package br.com.evmevo.entrega.controller;

import android.content.Context;

import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.common.LoggerDados;
import br.com.evmevo.entrega.core.database.dao.BaseController;
import br.com.evmevo.entrega.core.database.dao.BaseDatabase;
import br.com.evmevo.entrega.model.Financeiro;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.util.List;

public class FinanceiroController extends BaseController {

    public FinanceiroController(Context context, BaseDatabase database) throws Exception {
        super(context, database);
    }

    public synchronized void inserir(Financeiro financeiro) throws Exception {
        Dao<Financeiro, ?> daoFinanceiro = getControllerDAO(Financeiro.class);
        // A null entry is ignored and nothing is created.
        if (financeiro != null) {
            daoFinanceiro.create(financeiro);
        }
    }

    /**
     * Returns every stored row, with no filter and no ordering.
     */
    public synchronized List<Financeiro> buscarTodosValoresFinanceiros() throws Exception {
        Dao<Financeiro, ?> daoFinanceiroList = getControllerDAO(Financeiro.class);
        return daoFinanceiroList.queryForAll();
    }

    /**
     * Errors go to both logs and are not rethrown.
     */
    public synchronized void limparTabela() {
        try {
            Dao<Financeiro, ?> daoFinanceiroList = getControllerDAO(Financeiro.class);
            ConnectionSource connectionSource = daoFinanceiroList.getConnectionSource();

            TableUtils.clearTable(connectionSource, Financeiro.class);
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
            LoggerDados.gravaLog("Exception: " + e, "Erro: ", this.getClass());
        }
    }
}

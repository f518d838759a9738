/*
 * Inserts, deletes and clears EntregaOrdenacao rows through the base controller's DAO. To delete,
 * it finds the stored row by occurrence code instead of by the argument's database id. Every
 * method is synchronized, and none opens or releases the database.
 */
package br.com.evmevo.entrega.controller;

import android.content.Context;

import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.database.dao.BaseController;
import br.com.evmevo.entrega.core.database.dao.BaseDatabase;
import br.com.evmevo.entrega.model.EntregaOrdenacao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;

import java.util.Objects;

public class EntregaOrdenacaoController extends BaseController {

    public EntregaOrdenacaoController(Context context, BaseDatabase database) throws Exception {
        super(context, database);
    }

    public synchronized void inserir(EntregaOrdenacao ordenacao) throws Exception {
        Dao<EntregaOrdenacao, ?> daoEntregaOrdenacao = getControllerDAO(EntregaOrdenacao.class);

        // The insert is skipped without any report when either the entry or the DAO is null.
        if (Objects.nonNull(ordenacao) && Objects.nonNull(daoEntregaOrdenacao)) {
            daoEntregaOrdenacao.create(ordenacao);
        }
    }

    /**
     * Looks up the first stored row whose COD_OCORRENCIA equals the argument's ocorrencia and
     * deletes that row. The argument therefore needs no database id, and only the first match is
     * removed even when several rows share the code.
     */
    public synchronized void deletarEntregaOrdenacao(EntregaOrdenacao ordenacao) throws Exception {
        Dao<EntregaOrdenacao, ?> daoEntregaOrdenacao = getControllerDAO(EntregaOrdenacao.class);
        EntregaOrdenacao entregaOrdenacao = daoEntregaOrdenacao.queryBuilder()
                .where()
                .eq("COD_OCORRENCIA", ordenacao.ocorrencia)
                .queryForFirst();
        daoEntregaOrdenacao.delete(entregaOrdenacao);
    }

    /**
     * Failures are logged and swallowed, so the method always returns normally.
     */
    public synchronized void limparTabela() {
        try {
            Dao<EntregaOrdenacao, ?> daoEntrega = getControllerDAO(EntregaOrdenacao.class);
            TableUtils.clearTable(daoEntrega.getConnectionSource(), EntregaOrdenacao.class);
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
        }
    }
}

/*
 * Reads ItemRecolha rows by delivery, inserts new ones and clears the table through the base
 * controller's DAO. Every method is synchronized, and none opens or releases the database.
 */
package br.com.evmevo.entrega.controller;

import android.content.Context;

import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.database.dao.BaseController;
import br.com.evmevo.entrega.core.database.dao.BaseDatabase;
import br.com.evmevo.entrega.model.ItemRecolha;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.util.List;

public class ItemRecolhaController extends BaseController {

    public ItemRecolhaController(Context context, BaseDatabase database) throws Exception {
        super(context, database);
    }

    /**
     * Returns every row whose COD_ENTREGA equals the given code, or an empty list when none match.
     * No ordering is applied.
     */
    public synchronized List<ItemRecolha> buscarListaItemRecolhasEntrega(long codigoEntregaAtiva) throws Exception {
        Dao<ItemRecolha, ?> daoItemRecolha = getControllerDAO(ItemRecolha.class);
        QueryBuilder<ItemRecolha, ?> queryBuilder = daoItemRecolha.queryBuilder();
        queryBuilder.where().eq("COD_ENTREGA", codigoEntregaAtiva);
        return queryBuilder.query();
    }

    public synchronized void inserir(ItemRecolha obj) throws Exception {
        Dao<ItemRecolha, ?> daoItemRecolha = getControllerDAO(ItemRecolha.class);
        // Only the DAO is checked for null here. obj is passed to create as given, unlike the null
        // guards on the entity in the sibling controllers.
        if (daoItemRecolha != null) {
            daoItemRecolha.create(obj);
        }
    }

    /**
     * Failures are logged and swallowed.
     */
    public synchronized void limparTabela() {
        try {
            Dao<ItemRecolha, ?> daoItemRecolha = getControllerDAO(ItemRecolha.class);
            ConnectionSource connectionSource = daoItemRecolha.getConnectionSource();
            TableUtils.clearTable(connectionSource, ItemRecolha.class);
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
        }
    }
}

/*
 * Keeps ItemNotaFiscal rows keyed in practice by COD_ITEM_NOTA_FISCAL. Inserting looks that code
 * up first, so one item code maps to one stored row. Update and delete act on the object's id,
 * which inserir fills from the stored row when the code already exists. Every method is
 * synchronized and goes through the base controller's DAO.
 */
package br.com.evmevo.entrega.controller;

import android.content.Context;

import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.common.LoggerDados;
import br.com.evmevo.entrega.core.database.dao.BaseController;
import br.com.evmevo.entrega.core.database.dao.BaseDatabase;
import br.com.evmevo.entrega.model.ItemNotaFiscal;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

public class ItemNotaFiscalController extends BaseController {

    public ItemNotaFiscalController(Context context, BaseDatabase database) throws Exception {
        super(context, database);
    }

    /**
     * Worked case: if code 123 is already stored with id 7, obj gets id 7 and no row is created.
     * If code 123 is absent, obj is inserted as a new row. Synchronization keeps two calls on the
     * same controller from both seeing no match. A null obj does nothing.
     */
    public synchronized void inserir(ItemNotaFiscal obj) throws Exception {
        Dao<ItemNotaFiscal, ?> daoItensNotaFiscal = getControllerDAO(ItemNotaFiscal.class);
        if (obj != null) {
            ItemNotaFiscal itemNotaFiscal = daoItensNotaFiscal.queryBuilder()
                    .where()
                    .eq("COD_ITEM_NOTA_FISCAL", obj.getCodigoItemNF())
                    .queryForFirst();
            // Already stored: reuse the existing id instead of inserting a duplicate
            if (itemNotaFiscal == null) {
                daoItensNotaFiscal.create(obj);
            } else {
                // Only the id is copied. Other fields of obj that differ from the stored row are
                // not saved by this call, but a later atualizar(obj) would write them.
                obj.setId(itemNotaFiscal.getId());
            }
        }
    }

    /**
     * ORMLite's update matches the row by id, so obj must carry the stored id, for example one set
     * by inserir.
     */
    public synchronized void atualizar(ItemNotaFiscal obj) throws Exception {
        Dao<ItemNotaFiscal, ?> daoItensNotaFiscal = getControllerDAO(ItemNotaFiscal.class);
        daoItensNotaFiscal.update(obj);
    }

    public synchronized void deletar(ItemNotaFiscal obj) throws Exception {
        Dao<ItemNotaFiscal, ?> daoItensNotaFiscal = getControllerDAO(ItemNotaFiscal.class);
        daoItensNotaFiscal.delete(obj);
    }

    /**
     * Failures go to both logs and are swallowed.
     */
    public synchronized void limparTabela() {
        try {
            Dao<ItemNotaFiscal, ?> daoItensNotaFiscal = getControllerDAO(ItemNotaFiscal.class);
            ConnectionSource connectionSource = daoItensNotaFiscal.getConnectionSource();
            TableUtils.clearTable(connectionSource, ItemNotaFiscal.class);
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
            LoggerDados.gravaLog("Exception: " + e, "Erro: ", this.getClass());
        }
    }
}

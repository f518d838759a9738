/*
 * Creates ItemRecolha2 rows and clears their table. inserir opens and releases the database around
 * inserirSemAbrirDatabase. The variant without an open serves callers that built this controller
 * with their own BaseDatabase and opened it already.
 */
package br.com.evmevo.entrega.controller.recolha;

import android.content.Context;

import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.database.dao.BaseController;
import br.com.evmevo.entrega.core.database.dao.BaseDatabase;
import br.com.evmevo.entrega.model.recolha.ItemRecolha2;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;

public class ItemRecolha2Controller extends BaseController {

    public ItemRecolha2Controller(Context context) throws Exception {
        super(context);
    }

    public ItemRecolha2Controller(Context context, BaseDatabase baseDatabase) throws Exception {
        super(context, baseDatabase);
    }

    public void inserir(ItemRecolha2 item) throws Exception {
        openDatabase();

        inserirSemAbrirDatabase(item);

        releaseDatabase();
    }

    public void inserirSemAbrirDatabase(ItemRecolha2 item) throws Exception {
        Dao<ItemRecolha2, Long> daoDeItens = getControllerDAO(ItemRecolha2.class);

        daoDeItens.create(item);
    }

    /**
     * releaseDatabase sits in finally with its own catch. The table is released even after a
     * failed clear, and neither step throws.
     */
    public synchronized void limparTabela() {
        try {
            openDatabase();
            Dao dao = this.getControllerDAO(ItemRecolha2.class);
            TableUtils.clearTable(dao.getConnectionSource(), ItemRecolha2.class);
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
        } finally {
            try {
                releaseDatabase();
            } catch (Exception e) {
                ExceptionFormaterUtil.toLog(e);
            }
        }
    }
}

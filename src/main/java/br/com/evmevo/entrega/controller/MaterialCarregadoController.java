/*
 * Inserts MaterialCarregado rows, returns them all and clears the table through the base
 * controller's DAO. Every method is synchronized, and none opens or releases the database.
 */
package br.com.evmevo.entrega.controller;

import android.content.Context;

import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.database.dao.BaseController;
import br.com.evmevo.entrega.core.database.dao.BaseDatabase;
import br.com.evmevo.entrega.model.MaterialCarregado;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.util.List;

public class MaterialCarregadoController extends BaseController {

    public MaterialCarregadoController(Context context, BaseDatabase database) throws Exception {
        super(context, database);
    }

    /**
     * Returns the same object that was passed in once it has been created, or null when given
     * null. A null result therefore means nothing was inserted, while a failed create throws
     * instead.
     */
    public synchronized MaterialCarregado inserir(MaterialCarregado obj) throws Exception {
        MaterialCarregado materialCarregado = null;

        Dao<MaterialCarregado, ?> daoMaterialCarregado = getControllerDAO(MaterialCarregado.class);
        if (obj != null) {
            daoMaterialCarregado.create(obj);

            materialCarregado = obj;
        }
        return materialCarregado;
    }

    /**
     * Returns every row with no filter or ordering. The result is an empty list when the table is
     * empty.
     */
    public synchronized List<MaterialCarregado> buscarListaMaterialCarregado() throws Exception {
        Dao<MaterialCarregado, ?> daoMaterialCarregado = getControllerDAO(MaterialCarregado.class);
        QueryBuilder<MaterialCarregado, ?> queryBuilder = daoMaterialCarregado.queryBuilder();
        return queryBuilder.query();
    }

    /**
     * Failures are logged and swallowed, so the caller always continues.
     */
    public synchronized void limparTabela() {
        try {
            Dao<MaterialCarregado, ?> daoMaterialCarregado = getControllerDAO(MaterialCarregado.class);
            ConnectionSource connectionSource = daoMaterialCarregado.getConnectionSource();
            TableUtils.clearTable(connectionSource, MaterialCarregado.class);
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
        }
    }
}

/*
 * Stores and reads the route record through the route-specific ORMLite DAO rather than the generic
 * class lookup in BaseDaoImpl. persistir replaces the inherited insert-or-update with ORMLite's
 * createOrUpdate. buscarRota returns the first row of the table, or null when the table is empty.
 */
package br.com.evmevo.entrega.core.database.dao.implementations;

import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.database.dao.DaoFactory;
import br.com.evmevo.entrega.core.database.dao.interfaces.BaseDaoImpl;
import br.com.evmevo.entrega.core.database.dao.interfaces.IORMLiteDatabase;
import br.com.evmevo.entrega.core.database.dao.interfaces.IRotaDao;
import br.com.evmevo.entrega.model.Rota;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

public class RotaDao extends BaseDaoImpl<Rota> implements IRotaDao {
    public RotaDao(final IORMLiteDatabase ormLiteDatabaseInterface, final DaoFactory daoFactory) {
        super(ormLiteDatabaseInterface, daoFactory);
    }

    @Override
    public int persistir(final Rota rota) throws SQLException {
        if (rota != null) {
            try {
                Dao<Rota, ?> rotaORMDao = getORMDaoProvider().getRotaORMDao();
                rotaORMDao.createOrUpdate(rota);
            } catch (SQLException e) {
                ExceptionFormaterUtil.toLog(e);
                throw e;
            } finally {
                getORMDaoProvider().releaseDatabase();
            }
        }

        // NOVO_REGISTRO is returned for an insert, for an update and for a null route that was
        // never written, so callers cannot tell these cases apart.
        return NOVO_REGISTRO;
    }

    @Override
    public Rota buscarRota(boolean isAlternarThreadDependente) throws Exception {
        Dao<Rota, ?> rotaDao = getORMDaoProvider().getRotaORMDao();

        Rota rota = null;

        try {
            // query() loads every row and get(0) takes the first. On an empty table get(0) throws
            // IndexOutOfBoundsException, which is caught below so that null is returned.
            rota = rotaDao.queryBuilder().query().get(0);
        } catch (IndexOutOfBoundsException e) {
            // Tabela vazia: retorna null.
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
            throw e;
        } finally {
            // The database is released only when the flag is true; otherwise the caller stays
            // responsible for releasing it.
            if (isAlternarThreadDependente) {
                getORMDaoProvider().releaseDatabase();
            }
        }

        return rota;
    }
}

/*
 * Reads, deletes and clears PosicaoPrevistoRealizado rows through one DAO cached in a field. The
 * getter's open check decides whether that DAO can be reused or must be looked up again. Each
 * operation releases the helper in its finally block, so the next call may find the cached DAO
 * closed.
 */
package br.com.evmevo.entrega.core.database.dao.implementations;

import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.database.dao.DaoFactory;
import br.com.evmevo.entrega.core.database.dao.interfaces.BaseDaoImpl;
import br.com.evmevo.entrega.core.database.dao.interfaces.IORMLiteDatabase;
import br.com.evmevo.entrega.core.database.dao.interfaces.IPosicaoPrevistoRealizadoDao;
import br.com.evmevo.entrega.model.PosicaoPrevistoRealizado;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.List;

public class PosicaoPrevistoRealizadoDao extends BaseDaoImpl<PosicaoPrevistoRealizado> implements IPosicaoPrevistoRealizadoDao {
    private Dao<PosicaoPrevistoRealizado, ?> posicaoPrevistoRealizado;

    public PosicaoPrevistoRealizadoDao(IORMLiteDatabase ormDaoProvider, DaoFactory daoFactory) {
        super(ormDaoProvider, daoFactory);
    }

    @Override
    public List<PosicaoPrevistoRealizado> getListaPosicaoPrevistoRealizado() {
        List<PosicaoPrevistoRealizado> listPosicaoPrevistoRealizado = null;
        Dao<PosicaoPrevistoRealizado, ?> daoPosicaoPrevistoRealizado = null;
        try {
            daoPosicaoPrevistoRealizado = getPosicaoPrevistoRealizadoDao();
            QueryBuilder<PosicaoPrevistoRealizado, ?> queryBuilder = daoPosicaoPrevistoRealizado.queryBuilder();
            // Gets the newest 50 rows by descending ID. An empty result is returned as null, not
            // as an empty list, and so is a query failure.
            queryBuilder.limit(50);
            queryBuilder.orderBy("ID", false);
            listPosicaoPrevistoRealizado = daoPosicaoPrevistoRealizado.query(queryBuilder.prepare());
            if (listPosicaoPrevistoRealizado.isEmpty()) {
                return null;
            } else {
                return listPosicaoPrevistoRealizado;
            }
        } catch (SQLException e) {
            ExceptionFormaterUtil.toLog(e);
            return null;
        } finally {
            // The query has already built the list, so releasing here does not change what is
            // returned.
            getORMDaoProvider().releaseDatabase();
        }
    }

    @Override
    public void removerListaPosicoesPrevistaRealizada(List<PosicaoPrevistoRealizado> listaPosicao) {
        try {
            posicaoPrevistoRealizado = getPosicaoPrevistoRealizadoDao();
            // Rows are deleted one at a time, with no transaction here. An exception stops the
            // loop and keeps the deletions already made, and a null list is also only logged.
            for (PosicaoPrevistoRealizado prr : listaPosicao) {
                posicaoPrevistoRealizado.delete(prr);
            }
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
        } finally {
            getORMDaoProvider().releaseDatabase();
        }
    }

    /**
     * The DAO obtained first is reused while its helper is open; one whose helper was released
     * since is looked up again. It is null if the lookup failed.
     */
    public Dao<PosicaoPrevistoRealizado, ?> getPosicaoPrevistoRealizadoDao() {
        if (posicaoPrevistoRealizado != null && posicaoPrevistoRealizado.getConnectionSource().isOpen()) {
            return posicaoPrevistoRealizado;
        }
        try {
            posicaoPrevistoRealizado = getORMDaoProvider().getORMDao(PosicaoPrevistoRealizado.class);
        } catch (SQLException e) {
            ExceptionFormaterUtil.toLog(e);
        }
        return posicaoPrevistoRealizado;
    }

    @Override
    public void limparTabela() {
        try {
            // A null DAO from the getter causes an exception that is logged, and the table is left
            // untouched.
            TableUtils.clearTable(getPosicaoPrevistoRealizadoDao().getConnectionSource(), PosicaoPrevistoRealizado.class);
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
        } finally {
            getORMDaoProvider().releaseDatabase();
        }
    }
}

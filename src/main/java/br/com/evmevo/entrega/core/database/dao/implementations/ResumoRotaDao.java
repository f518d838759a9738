/*
 * Keeps one ResumoRota row per COD_ENTREGA, creating it or updating its status and volume. It also
 * lists rows whose STATUS equals STATUS_ENTREGA_REALIZADO and whose TAXA_DESCARGA_RESPONDIDA is
 * false, and it clears the table. The DAO comes either fresh from the provider or from the field
 * cached by getResumoRotaDao. Most operations release the helper afterwards; getAllResumoRota and
 * update leave that to the caller.
 */
package br.com.evmevo.entrega.core.database.dao.implementations;

import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.database.dao.DaoFactory;
import br.com.evmevo.entrega.core.database.dao.interfaces.BaseDaoImpl;
import br.com.evmevo.entrega.core.database.dao.interfaces.IORMLiteDatabase;
import br.com.evmevo.entrega.core.database.dao.interfaces.IResumoRotaDao;
import br.com.evmevo.entrega.model.ResumoRota;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.List;

/**
 * Status codes compared against STATUS in the queries below.
 */
public class ResumoRotaDao extends BaseDaoImpl<ResumoRota> implements IResumoRotaDao {

    /**
     * Used only through getResumoRotaDao. The local variable of the same name in inserir hides it,
     * so inserir never touches this cache.
     */
    private Dao<ResumoRota, ?> resumoRota;
    private static final int STATUS_ENTREGA_REALIZADO = 2;
    private static final int STATUS_ENTREGA_DEVOLVIDA = 3;
    private static final int STATUS_ENTREGA_REVERTIDA = 4;


    public ResumoRotaDao(IORMLiteDatabase ormDaoProvider, DaoFactory daoFactory) {
        super(ormDaoProvider, daoFactory);
    }

    @Override
    public void inserir(ResumoRota entity) {
        ResumoRota resumoRota;
        Dao<ResumoRota, ?> daoResumoRota;

        try {
            if (entity != null) {
                daoResumoRota = getORMDaoProvider().getResumoRotaORMDao();
                // Upsert keyed on COD_ENTREGA: when several rows share the code, only the first
                // one returned is updated. On a match only status and volume are copied onto the
                // stored row, and its other columns are kept.
                resumoRota = daoResumoRota.queryBuilder().where().eq("COD_ENTREGA", entity.getCodigoEntrega()).queryForFirst();
                if (resumoRota == null) {
                    daoResumoRota.create(entity);
                } else {
                    resumoRota.setStatus(entity.getStatus());
                    resumoRota.setVolumeEntrega(entity.getVolumeEntrega());
                    update(resumoRota, daoResumoRota);
                }
            }
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
        } finally {
            getORMDaoProvider().releaseDatabase();
        }
    }

    @Override
    public void update(ResumoRota entity, Dao<ResumoRota, ?> daoResumoRota) throws Exception {
        // Delegates straight to the DAO. Exceptions propagate and no helper is released, so
        // cleanup belongs to the caller, as in the finally block of inserir.
        daoResumoRota.update(entity);
    }

    /**
     * Cached like the DAO field in the other DAOs: reused while its helper is open, looked up
     * again once the helper was released, and null if the lookup failed.
     */
    public Dao<ResumoRota, ?> getResumoRotaDao() {
        if (resumoRota != null && resumoRota.getConnectionSource().isOpen()) {
            return resumoRota;
        }
        try {
            resumoRota = getORMDaoProvider().getORMDao(ResumoRota.class);
        } catch (SQLException e) {
            ExceptionFormaterUtil.toLog(e);
        }
        return resumoRota;
    }

    public List<ResumoRota> getAllResumoRota() {
        try {
            // Unlike the other queries, this one does not release the helper. A failure returns
            // null.
            return getResumoRotaDao().queryForAll();
        } catch (SQLException e) {
            ExceptionFormaterUtil.toLog(e);
            return null;
        }
    }

    public List<ResumoRota> getAllResumoRotaComTaxaDescargaNaoRespondida() {
        try {
            // Matches STATUS 2 and TAXA_DESCARGA_RESPONDIDA false, and returns null on any error.
            return getORMDaoProvider().getResumoRotaORMDao().queryBuilder().where()
                    .eq("STATUS", STATUS_ENTREGA_REALIZADO).and()
                    .eq("TAXA_DESCARGA_RESPONDIDA", false).query();
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
        } finally {
            getORMDaoProvider().releaseDatabase();
        }
        return null;
    }

    @Override
    public void limparTabela() {
        // Runs the base class's limparTabela first, then clears this table through the cached DAO.
        // A null DAO causes an exception that is logged.
        super.limparTabela();
        try {
            TableUtils.clearTable(getResumoRotaDao().getConnectionSource(), ResumoRota.class);
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
        } finally {
            getORMDaoProvider().releaseDatabase();
        }
    }
}

/*
 * Queries and updates Entrega rows through the ORMLite DAO supplied by the provider inherited from
 * BaseDaoImpl. Each method gets the DAO, runs a query or batch, and releases the database in a
 * finally block, so each call is paired with one release. Errors are logged and turned into null,
 * false, or an empty or partial list rather than thrown. Filtering on the taxa de descarga state
 * is done in memory after the query, from each entity's getTaxaDescarga().
 */
package br.com.evmevo.entrega.core.database.dao.implementations;

import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.database.dao.DaoFactory;
import br.com.evmevo.entrega.core.database.dao.interfaces.BaseDaoImpl;
import br.com.evmevo.entrega.core.database.dao.interfaces.IEntregaDao;
import br.com.evmevo.entrega.core.database.dao.interfaces.IORMLiteDatabase;
import br.com.evmevo.entrega.model.Entrega;
import br.com.evmevo.entrega.model.domain.StatusEntrega;
import br.com.evmevo.entrega.view.new_rota_fragment.EntregaWrapperHolder;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class EntregaDao extends BaseDaoImpl<Entrega> implements IEntregaDao {
    public EntregaDao(IORMLiteDatabase databaseProvider, DaoFactory daoFactory) {
        super(databaseProvider, daoFactory);
    }

    /**
     * Returns the first row whose COD_ENTREGA equals the code, or null when none matches or the
     * query fails.
     */
    @Override
    public Entrega buscarPeloCodigoEntrega(long codigoEntrega) {
        try {
            return getORMDaoProvider().getEntregaORMDao().queryBuilder().where()
                    .eq("COD_ENTREGA", codigoEntrega)
                    .queryForFirst();
        } catch (SQLException e) {
            ExceptionFormaterUtil.toLog(e);
            return null;
        } finally {
            getORMDaoProvider().releaseDatabase();
        }
    }

    /**
     * Loads every ENTREGUE delivery and keeps those whose taxa de descarga is not yet answered. A
     * null getTaxaDescarga() throws inside the loop and is caught, so the entries gathered up to
     * that point are returned.
     */
    @Override
    public List<Entrega> obterTodasEntregasRealizadaSemApontamentoTaxaDescarga() {
        List<Entrega> list = new ArrayList<>();
        try {
            List<Entrega> lstCompleta = getORMDaoProvider().getEntregaORMDao()
                    .queryBuilder().where().eq("STATUS", StatusEntrega.ENTREGUE.getValor()).query();

            for (Entrega e : lstCompleta) {
                if (!e.getTaxaDescarga().isTaxaDescargaRespondida())
                    list.add(e);
            }
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
        } finally {
            getORMDaoProvider().releaseDatabase();
        }

        return list;
    }

    /**
     * Applies the same in-memory filter as the method above, but over every delivery regardless of
     * STATUS.
     */
    @Override
    public List<Entrega> obterTodasEntregasConTaxaDescagaNaoApontada() {
        List<Entrega> list = new ArrayList<>();
        try {
            List<Entrega> lstCompleta = getORMDaoProvider().getEntregaORMDao()
                    .queryBuilder().query();

            for (Entrega e : lstCompleta) {
                if (!e.getTaxaDescarga().isTaxaDescargaRespondida())
                    list.add(e);
            }
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
        } finally {
            getORMDaoProvider().releaseDatabase();
        }

        return list;
    }

    /**
     * A delivery counts as pending when its STATUS is none of ENTREGUE, DEVOLVIDA or REVERTIDA.
     * Under SQL's NULL rules, a row with NULL STATUS fails each not-equal test and never counts. A
     * query error yields false.
     */
    @Override
    public boolean isPossuiEntregaPendente() {
        try {
            Dao<Entrega, ?> entregaDao = getORMDaoProvider().getEntregaORMDao();
            QueryBuilder<Entrega, ?> entregaQueryBuilder = entregaDao.queryBuilder();
            entregaQueryBuilder.where().not().eq("STATUS", StatusEntrega.ENTREGUE.getValor()).and()
                    .not().eq("STATUS", StatusEntrega.DEVOLVIDA.getValor()).and()
                    .not().eq("STATUS", StatusEntrega.REVERTIDA.getValor());
            List<Entrega> list = entregaDao.query(entregaQueryBuilder.prepare());

            return !list.isEmpty();
        } catch (SQLException e) {
            ExceptionFormaterUtil.toLog(e);
            return false;
        } finally {
            getORMDaoProvider().releaseDatabase();
        }
    }

    /**
     * Runs one raw UPDATE per holder, using the SQL text from getSQLUpdateToEntrega, inside
     * callBatchTasks so ORMLite runs them as one batch. An empty list issues nothing, and an error
     * from any statement is logged, not rethrown.
     */
    @Override
    public void persistirWrapperBatch(final List<EntregaWrapperHolder> lstEntity) {
        try {
            final Dao<Entrega, ?> dao = getORMDaoProvider().getEntregaORMDao();
            dao.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    for (EntregaWrapperHolder entity : lstEntity) {
                        dao.updateRaw(entity.getSQLUpdateToEntrega());
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
        } finally {
            getORMDaoProvider().releaseDatabase();
        }
    }

    /**
     * Returns the first delivery with the given CODIGO_CLIENTE_NEGOCIO, or null if there is none
     * or the query fails. When several rows share the code, the database decides which comes
     * first.
     */
    @Override
    public Entrega buscarPeloCodigoClienteNegocio(long codClienteNegocio) {
        try {
            return getORMDaoProvider().getEntregaORMDao().queryBuilder().where()
                    .eq("CODIGO_CLIENTE_NEGOCIO", codClienteNegocio).queryForFirst();
        } catch (SQLException e) {
            ExceptionFormaterUtil.toLog(e);
            return null;
        } finally {
            getORMDaoProvider().releaseDatabase();
        }
    }
}

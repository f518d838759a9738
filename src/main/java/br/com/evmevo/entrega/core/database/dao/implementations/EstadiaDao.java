/*
 * Reads and clears Estadia rows. A row with no DATA_TERMINO_REALIZADO counts as still in progress,
 * and the INICIO_ESTADIA_ENVIADO and FIM_ESTADIA_ENVIADO flags mark what has not been sent.
 * Methods that take the DAO from getORMDaoProvider() release the database in finally. Methods that
 * use getControllerDAO() do not, except buscarUltimaEstadia, which opens the database first and
 * releases it afterwards. Errors are logged and turned into null or an empty list, but
 * buscarEstadiasEnviadas returns null.
 */
package br.com.evmevo.entrega.core.database.dao.implementations;

import br.com.evmevo.entrega.EntregaFacilApplication;
import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.database.dao.DaoFactory;
import br.com.evmevo.entrega.core.database.dao.interfaces.BaseDaoImpl;
import br.com.evmevo.entrega.core.database.dao.interfaces.IEstadiaDao;
import br.com.evmevo.entrega.core.database.dao.interfaces.IORMLiteDatabase;
import br.com.evmevo.entrega.model.Estadia;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class EstadiaDao extends BaseDaoImpl<Estadia> implements IEstadiaDao {
    public EstadiaDao(IORMLiteDatabase databaseProvider, DaoFactory daoFactory) {
        super(databaseProvider, daoFactory);
    }

    /**
     * Returns the first row without DATA_TERMINO_REALIZADO, or null when there is none or the
     * lookup fails. With several open rows, the database decides which comes first.
     */
    @Override
    public Estadia buscarProximo() {
        try {
            Dao<Estadia, ?> iDao = getORMDaoProvider().getORMDao(Estadia.class);
            QueryBuilder<Estadia, ?> qBuilder = iDao.queryBuilder();
            Where<Estadia, ?> where = qBuilder.where();

            where.isNull("DATA_TERMINO_REALIZADO");

            return qBuilder.queryForFirst();
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
            return null;
        } finally {
            getORMDaoProvider().releaseDatabase();
        }
    }

    /**
     * Uses the same filter as buscarProximo, but through getControllerDAO and with no release
     * afterwards.
     */
    @Override
    public Estadia buscarEstadiaEmAndamento() {
        Dao<Estadia, ?> iDao = getControllerDAO(Estadia.class);

        try {
            QueryBuilder<Estadia, ?> qBuilder = iDao.queryBuilder();
            Where<Estadia, ?> where = qBuilder.where();

            where.isNull("DATA_TERMINO_REALIZADO");

            return qBuilder.queryForFirst();
        } catch (SQLException e) {
            ExceptionFormaterUtil.toLog(e);
            return null;
        }
    }

    /**
     * Opens the database with the application context before getting the DAO, and releases it in
     * finally.
     */
    @Override
    public Estadia buscarUltimaEstadia() {
        getORMDaoProvider().openDatabase(EntregaFacilApplication.getContext());
        Dao<Estadia, ?> iDao = getControllerDAO(Estadia.class);
        QueryBuilder<Estadia, ?> queryBuilder = iDao.queryBuilder();

        // A limit of 1 with ID descending gives the row with the highest ID; for example, IDs 3, 7
        // and 5 yield 7.
        queryBuilder.limit(1L);
        queryBuilder.orderBy("ID", false);

        try {
            List<Estadia> results = iDao.query(queryBuilder.prepare());

            // An empty table yields null.
            if (results.isEmpty()) {
                return null;
            } else {
                return results.get(0);
            }
        } catch (SQLException e) {
            ExceptionFormaterUtil.toLog(e);
            return null;
        } finally {
            getORMDaoProvider().releaseDatabase();
        }
    }


    /**
     * Picks the first row whose start or end has not been sent; a row with both flags true is
     * skipped.
     */
    @Override
    public Estadia buscarEstadiaParaEnvio() {
        Dao<Estadia, ?> iDao = getControllerDAO(Estadia.class);

        try {
            QueryBuilder<Estadia, ?> qBuilder = iDao.queryBuilder();
            Where<Estadia, ?> where = qBuilder.where();

            where
                    .eq("INICIO_ESTADIA_ENVIADO", false)
                    .or()
                    .eq("FIM_ESTADIA_ENVIADO", false);

            return qBuilder.queryForFirst();
        } catch (SQLException e) {
            ExceptionFormaterUtil.toLog(e, EstadiaDao.class);
            return null;
        }
    }

    /**
     * The DeleteBuilder has no where clause, so every Estadia row is deleted.
     */
    @Override
    public void limparTodos() {
        try {
            DeleteBuilder<Estadia, ?> deleteBuilder = getORMDaoProvider().getORMDao(Estadia.class).deleteBuilder();
            deleteBuilder.delete();
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
        } finally {
            getORMDaoProvider().releaseDatabase();
        }
    }

    @Override
    public int persistir(Estadia entity) throws SQLException {
        return super.persistir(entity);
    }

    @Override
    public void excluir(long id) {
        super.excluir(id);
    }

    /**
     * Only INICIO_ESTADIA_ENVIADO is checked, so a row whose start was sent but whose end was not
     * is left out, unlike in buscarEstadiaParaEnvio.
     */
    @Override
    public List<Estadia> buscarEstadiasNaoEnviadas() {
        List<Estadia> estadiasNaoEnviadas = new ArrayList<>();
        try {
            estadiasNaoEnviadas.addAll(
                    getORMDaoProvider().getORMDao(Estadia.class).queryBuilder().where()
                            .eq("INICIO_ESTADIA_ENVIADO", false)
                            .query()
            );
        } catch (SQLException e) {
            ExceptionFormaterUtil.toLog(e);
        } finally {
            getORMDaoProvider().releaseDatabase();
        }
        return estadiasNaoEnviadas;
    }

    /**
     * Selects finished rows, those with DATA_TERMINO_REALIZADO set, regardless of the sent flags.
     * A failed query returns null rather than an empty list.
     */
    @Override
    public List<Estadia> buscarEstadiasEnviadas() {
        List<Estadia> estadiasEnviadas = null;
        try {
            estadiasEnviadas = getControllerDAO(Estadia.class).queryBuilder().where()
                        .isNotNull("DATA_TERMINO_REALIZADO")
                        .query();
        } catch (SQLException e) {
            ExceptionFormaterUtil.toLog(e);
        }
        return estadiasEnviadas;
    }
}

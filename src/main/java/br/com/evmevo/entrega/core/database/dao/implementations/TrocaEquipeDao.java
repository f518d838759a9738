/*
 * Records crew handovers as consecutive driving periods, each ending at the current time. inserir
 * reads the newest row through buscarUltimoRegistro, then creates the new row. Every method
 * reaches the table through getTrocaEquipeDao, which caches the ORMLite DAO in a field and fetches
 * it again once its connection is closed. Failures are logged and swallowed, not thrown.
 */
package br.com.evmevo.entrega.core.database.dao.implementations;

import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.common.RotaPreferenceHelper;
import br.com.evmevo.entrega.core.database.dao.DaoFactory;
import br.com.evmevo.entrega.core.database.dao.interfaces.BaseDaoImpl;
import br.com.evmevo.entrega.core.database.dao.interfaces.IORMLiteDatabase;
import br.com.evmevo.entrega.core.database.dao.interfaces.ITrocaEquipeDao;
import br.com.evmevo.entrega.model.TrocaEquipe;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TrocaEquipeDao extends BaseDaoImpl<TrocaEquipe> implements ITrocaEquipeDao {
    /**
     * This is the cached DAO shared by all methods. It is null until first use, or if the lookup
     * failed.
     */
    private Dao<TrocaEquipe, ?> trocaEquipe;

    public TrocaEquipeDao(final IORMLiteDatabase ormLiteDatabaseInterface, final DaoFactory daoFactory) {
        super(ormLiteDatabaseInterface, daoFactory);
    }

    @Override
    public void inserir(TrocaEquipe trocaEquipe) {
        try {
            TrocaEquipe ultimaTroca = buscarUltimoRegistro();

            // With no earlier row, the period starts at the route start date kept in preferences.
            // Otherwise a fresh object copies only the CPF and starts where the previous period
            // ended. For example, a last end of 10:00 and a call at 12:30 give a 10:00 to 12:30
            // period.
            if (ultimaTroca == null) {
                trocaEquipe.setDataInicioPeriodoDirigindo(RotaPreferenceHelper.obterDataInicioRota());
                // The end time is stored as text, formatted in the device's default time zone.
                trocaEquipe.setDataFimPeriodoDirigindo(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").format(new Date()));
                getTrocaEquipeDao().create(trocaEquipe);
            } else {
                TrocaEquipe equipeTemp = new TrocaEquipe();
                equipeTemp.setCpf(trocaEquipe.getCpf());
                equipeTemp.setDataInicioPeriodoDirigindo(ultimaTroca.getDataFimPeriodoDirigindo());
                equipeTemp.setDataFimPeriodoDirigindo(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").format(new Date()));
                getTrocaEquipeDao().create(equipeTemp);
            }
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
        } finally {
            getORMDaoProvider().releaseDatabase();
        }
    }

    @Override
    public TrocaEquipe buscarUltimoRegistro() {
        try {
            QueryBuilder<TrocaEquipe, ?> builder = getTrocaEquipeDao().queryBuilder();
            //Pegara apenas um registro pois iramos aplicar o limite de resultado para 1
            builder.limit(1L);
            //Ordena de forma decrescente pelo Id
            builder.orderBy("ID", false);

            // Returns null when the table is empty or when the query fails.
            return getTrocaEquipeDao().queryForFirst(builder.prepare());
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
        } finally {
            getORMDaoProvider().releaseDatabase();
        }

        return null;
    }

    public Dao<TrocaEquipe, ?> getTrocaEquipeDao() {
        // The cached DAO is reused only while its connection source is open. Otherwise the
        // provider is asked again, and if that throws, the old DAO or null is returned.
        if (trocaEquipe != null && trocaEquipe.getConnectionSource().isOpen()) {
            return trocaEquipe;
        }

        try {
            this.trocaEquipe = getORMDaoProvider().getORMDao(TrocaEquipe.class);
        } catch (SQLException e) {
            ExceptionFormaterUtil.toLog(e);
        }

        return trocaEquipe;
    }

    public List<TrocaEquipe> getAllTrocaEquipe() {
        try {
            return getTrocaEquipeDao().queryForAll();
        } catch (SQLException e) {
            ExceptionFormaterUtil.toLog(e);
        } finally {
            getORMDaoProvider().releaseDatabase();
        }

        // On failure this returns null, whereas BaseDaoImpl.buscarTodos returns an empty list.
        return null;
    }

    @Override
    public void limparTabela() {
        // The inherited clear runs first and releases the database. The table is then cleared
        // again through this class's own DAO connection source.
        super.limparTabela();
        try {
            TableUtils.clearTable(getTrocaEquipeDao().getConnectionSource(), TrocaEquipe.class);
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
        } finally {
            getORMDaoProvider().releaseDatabase();
        }
    }
}

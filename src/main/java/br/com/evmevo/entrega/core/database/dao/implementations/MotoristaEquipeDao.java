/*
 * Manages the team-driver table, where each row holds a cargo, with SECUNDARIO marking the
 * secondary driver, and a driving flag. buscarTodosMotoristasEquipe and inserir take the DAO from
 * the provider. The update, swap, lookup and clear methods reuse a DAO cached in the
 * motoristaEquipe field by getMotoristaEquipeDao. alternarMotoristas flips every row's driving
 * flag: with one driver driving and one not, the two swap roles, and buscarMotoristaDirigindo then
 * reports the other one.
 */
package br.com.evmevo.entrega.core.database.dao.implementations;

import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.common.LoggerDados;
import br.com.evmevo.entrega.core.database.dao.DaoFactory;
import br.com.evmevo.entrega.core.database.dao.interfaces.BaseDaoImpl;
import br.com.evmevo.entrega.core.database.dao.interfaces.IMotoristaEquipeDao;
import br.com.evmevo.entrega.core.database.dao.interfaces.IORMLiteDatabase;
import br.com.evmevo.entrega.model.MotoristaEquipe;
import br.com.evmevo.entrega.model.domain.StatusMotorista;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.List;

public class MotoristaEquipeDao extends BaseDaoImpl<MotoristaEquipe> implements IMotoristaEquipeDao {

    /**
     * Cached ORMLite DAO, filled lazily by getMotoristaEquipeDao and reused while its connection
     * source stays open.
     */
    private Dao<MotoristaEquipe, ?> motoristaEquipe;

    public MotoristaEquipeDao(IORMLiteDatabase databaseProvider, DaoFactory daoFactory) {
        super(databaseProvider, daoFactory);
    }


    /**
     * Obtém a instância da ORMLite DAO para a Classe MotoristaEquipe
     */
    private Dao<MotoristaEquipe, ?> getMotoristaEquipeDao() {
        // After a failed lookup the field stays null, so the next call retries; this call then
        // returns null. A DAO whose helper was released since is looked up again.
        if (motoristaEquipe != null && motoristaEquipe.getConnectionSource().isOpen()) return this.motoristaEquipe;
        try {
            motoristaEquipe = getORMDaoProvider().getORMDao(MotoristaEquipe.class);
        } catch (SQLException e) {
            ExceptionFormaterUtil.toLog(e);
            LoggerDados.gravaLog("Exception: " + e, "Erro: getMotoristaEquipeDao", getClass());
        }
        return this.motoristaEquipe;
    }

    /**
     * Returns every row, or null rather than an empty list on a SQL error. This method does not
     * release the database afterwards.
     */
    @Override
    public List<MotoristaEquipe> buscarTodosMotoristasEquipe() {
        try {
            return getORMDaoProvider().getMotoristaEquipeORMDao().queryBuilder().query();
        } catch (SQLException e) {
            ExceptionFormaterUtil.toLog(e);
        }

        return null;
    }

    /**
     * Creates the row and releases the database on every path. A null argument inserts nothing,
     * and a create failure is logged, not rethrown.
     */
    @Override
    public void inserir(MotoristaEquipe obj) {
        if(obj != null) {
            try {
                Dao<MotoristaEquipe, ?> movDao = getORMDaoProvider().getMotoristaEquipeORMDao();
                movDao.create(obj);
            } catch (Exception e) {
                ExceptionFormaterUtil.toLog(e);
            } finally {
                getORMDaoProvider().releaseDatabase();
            }
        } else {
            getORMDaoProvider().releaseDatabase();
        }
    }

    /**
     * Atualiza o motorista secundario ja existente no banco com os dados
     * do motorista recebido; nao adiciona um motorista novo.
     * @param obj motorista com os dados a aplicar
     */
    @Override
    public void atualizarNovoMotoristaVindoDoServidor(MotoristaEquipe obj) {
        if (obj == null) return;

        try {
            Dao<MotoristaEquipe, ?> movDao = getMotoristaEquipeDao();

            // getMotoristaEquipeDao can return null; the resulting NullPointerException is caught
            // and logged below. Only the first SECUNDARIO row is changed.
            MotoristaEquipe secundario = movDao.queryBuilder()
                    .where().eq("COLUMN_CARGO_MOTORISTA", StatusMotorista.SECUNDARIO.getValor())
                    .queryForFirst();

            if(secundario != null) {
                // Re-setting cargo keeps the row SECUNDARIO. Only codigo, nome and cpf come from
                // obj, so other fields such as the driving flag stay as stored.
                secundario.setCargo(StatusMotorista.SECUNDARIO.getValor());

                secundario.setCodigo(obj.getCodigo());

                secundario.setNome(obj.getNome());

                secundario.setCpf(obj.getCpf());


                movDao.update(secundario);
            }

        }catch (Exception e){
            ExceptionFormaterUtil.toLog(e);
        }
    }

    /**
     * Each row is updated on its own, outside any transaction, so a failure partway leaves earlier
     * rows flipped. For example, A driving and B not becomes A not and B driving.
     */
    @Override
    public void alternarMotoristas() {
        try {
            List<MotoristaEquipe> list = getMotoristaEquipeDao().queryForAll();
            for (MotoristaEquipe m : list) {
                m.setDriving(!m.isDriving());
                getMotoristaEquipeDao().update(m);
            }
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
        }
    }


    /**
     *
     * @return MOTORISTA QUE ESTA DIRIGINDO
     */
    @Override
    public MotoristaEquipe buscarMotoristaDirigindo() {
        // Returns the first row with COLUMN_IS_DRIVING true, or null if there is none or the
        // lookup fails. If more than one row is driving, the database decides which comes first.
        try {
            return getMotoristaEquipeDao().queryBuilder()
                    .where().eq("COLUMN_IS_DRIVING", true)
                    .queryForFirst();
        } catch (Exception e){
            ExceptionFormaterUtil.toLog(e);
        }
        return null;
    }

    /**
     * Runs the base class's limparTabela first. TableUtils.clearTable then deletes every
     * MotoristaEquipe row through the cached DAO's connection source, and the database is released
     * in finally.
     */
    @Override
    public void limparTabela() {
        super.limparTabela();

        try {
            TableUtils.clearTable(getMotoristaEquipeDao().getConnectionSource(), MotoristaEquipe.class);
        } catch (Exception e) {
            ExceptionFormaterUtil.toLog(e);
        } finally {
            getORMDaoProvider().releaseDatabase();
        }
    }
}

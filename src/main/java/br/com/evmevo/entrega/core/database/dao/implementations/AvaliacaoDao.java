/*
 * Stores Avaliacao rows through ORMLite DAOs taken from the provider that BaseDaoImpl exposes.
 * inserir creates a row directly. persistir first looks for a row with the same CODIGO_AVALIACAO,
 * inserts only when none exists, and reports the outcome as an int status.
 */
package br.com.evmevo.entrega.core.database.dao.implementations;

import br.com.evmevo.entrega.controller.CategoriaController;
import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.database.dao.DaoFactory;
import br.com.evmevo.entrega.core.database.dao.interfaces.BaseDaoImpl;
import br.com.evmevo.entrega.core.database.dao.interfaces.IAvaliacaoDao;
import br.com.evmevo.entrega.core.database.dao.interfaces.IORMLiteDatabase;
import br.com.evmevo.entrega.model.Avaliacao;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

public class AvaliacaoDao extends BaseDaoImpl<Avaliacao> implements IAvaliacaoDao {
    public AvaliacaoDao(IORMLiteDatabase databaseProvider, DaoFactory DaoFactory) {
        super(databaseProvider, DaoFactory);
    }

    /**
     * Creates the row without the existence check that persistir makes, and lets any failure
     * propagate to the caller.
     */
    public void inserir(Avaliacao avaliacao) throws Exception {
        getORMDaoProvider().getORMDao(Avaliacao.class).create(avaliacao);
    }

    /**
     * Returns -1 when the lookup or insert throws; the error is logged, not rethrown. It returns 1
     * otherwise, including for a null argument and for an existing row. The database is released
     * on each path, by the finally block or by the else branch.
     */
    @Override
    public int persistir(Avaliacao obj) throws SQLException {
        if(obj != null) {
            try {
                Dao<Avaliacao, ?> avaliacaoDao = getORMDaoProvider().getAvaliacaoORMDao();

                // An existing row with this codigo is left as stored; persistir does not update
                // it.
                if ((avaliacaoDao.queryBuilder().where().eq("CODIGO_AVALIACAO", obj.getCodigo()).queryForFirst()) == null) {
                    avaliacaoDao.create(obj);
                    Avaliacao fromServer = avaliacaoDao.queryBuilder().where()
                            .eq("CODIGO_AVALIACAO", obj.getCodigo()).queryForFirst();
                }
                CategoriaController.getInstance();
            } catch (Exception e) {
                ExceptionFormaterUtil.toLog(e);
                return -1;
            } finally {
                getORMDaoProvider().releaseDatabase();
            }
        } else {
            getORMDaoProvider().releaseDatabase();
        }

        //posso receber objeto nulo
        return 1;
    }
}

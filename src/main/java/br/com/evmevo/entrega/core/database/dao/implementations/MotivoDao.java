/*
 * Looks up a Motivo by its CODIGO through the provider's Motivo DAO, then releases the database.
 */
package br.com.evmevo.entrega.core.database.dao.implementations;

import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.database.dao.DaoFactory;
import br.com.evmevo.entrega.core.database.dao.interfaces.BaseDaoImpl;
import br.com.evmevo.entrega.core.database.dao.interfaces.IMotivoDao;
import br.com.evmevo.entrega.core.database.dao.interfaces.IORMLiteDatabase;
import br.com.evmevo.entrega.model.Motivo;

import java.sql.SQLException;

public class MotivoDao extends BaseDaoImpl<Motivo> implements IMotivoDao {
    public MotivoDao(IORMLiteDatabase databaseProvider, DaoFactory daoFactory) {
        super(databaseProvider, daoFactory);
    }

    /**
     * Returns the first row whose CODIGO matches, or null when none matches or the query throws;
     * the SQLException is logged, not rethrown.
     */
    @Override
    public Motivo buscarPeloCodigo(Long codigoMotivo) {
        try {
            return getORMDaoProvider().getMotivoORMDao().queryBuilder()
                    .where().eq("CODIGO", codigoMotivo).queryForFirst();
        } catch (SQLException e) {
            ExceptionFormaterUtil.toLog(e);
            return null;
        } finally {
            getORMDaoProvider().releaseDatabase();
        }
    }
}

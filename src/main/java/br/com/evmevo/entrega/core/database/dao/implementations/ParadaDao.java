/*
 * Handles Parada persistence and tracks whether a stop is open. The open stop is the first row
 * with no FIM_PARADA, and each persist also records the open state in preferences.
 */
package br.com.evmevo.entrega.core.database.dao.implementations;

import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.common.RotaPreferenceHelper;
import br.com.evmevo.entrega.core.database.dao.DaoFactory;
import br.com.evmevo.entrega.core.database.dao.interfaces.BaseDaoImpl;
import br.com.evmevo.entrega.core.database.dao.interfaces.IORMLiteDatabase;
import br.com.evmevo.entrega.core.database.dao.interfaces.IParadaDao;
import br.com.evmevo.entrega.model.Parada;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

public class ParadaDao extends BaseDaoImpl<Parada> implements IParadaDao {

	public ParadaDao(IORMLiteDatabase ormDaoProvider, DaoFactory daoFactory) {
		super(ormDaoProvider, daoFactory);
	}

	@Override
	public Parada getParadaEmAndamento() {
		Dao<Parada, ?> daoParada = getControllerDAO(Parada.class);
		try {
			// Null when no row matches or the query fails. The helper is released either way.
			return daoParada.queryBuilder().where().isNull("FIM_PARADA").queryForFirst();
		} catch (SQLException e) {
			ExceptionFormaterUtil.toLog(e);
		} finally {
			getORMDaoProvider().releaseDatabase();
		}
		return null;
	}

	@Override
	public int persistir(Parada entity) throws SQLException {
		try {
			// Saved before the base persist, as true when the stop has no termino. If the persist
			// then throws, the error is logged and -1 is returned.
			RotaPreferenceHelper.salvarParadaEmAndamento(null == entity.getTermino());
			return super.persistir(entity);
		} catch (Exception e) {
			ExceptionFormaterUtil.toLog(e);
		} finally {
			getORMDaoProvider().releaseDatabase();
		}
		return -1;
	}
}

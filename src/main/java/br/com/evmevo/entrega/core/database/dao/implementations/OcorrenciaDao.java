/*
 * Stores an Ocorrencia and then each OcorrenciaNotaFiscal in its listaNotaFiscal, pointing every
 * note at the Ocorrencia before creating it. The helper is released when done.
 */
package br.com.evmevo.entrega.core.database.dao.implementations;

import br.com.evmevo.entrega.core.common.ExceptionFormaterUtil;
import br.com.evmevo.entrega.core.database.dao.DaoFactory;
import br.com.evmevo.entrega.core.database.dao.interfaces.BaseDaoImpl;
import br.com.evmevo.entrega.core.database.dao.interfaces.IORMLiteDatabase;
import br.com.evmevo.entrega.core.database.dao.interfaces.IOcorrenciaDao;
import br.com.evmevo.entrega.model.Ocorrencia;
import br.com.evmevo.entrega.model.OcorrenciaNotaFiscal;

import com.j256.ormlite.dao.Dao;

public class OcorrenciaDao extends BaseDaoImpl<Ocorrencia> implements IOcorrenciaDao {

	public OcorrenciaDao(IORMLiteDatabase ormDaoProvider, DaoFactory daoFactory) {
		super(ormDaoProvider, daoFactory);
	}

	@Override
	public int inserir(Ocorrencia entity) {
		// Stays 1 on success and also for a null entity. It becomes 0 when the parent create
		// reports no rows and -1 on any exception. The notes' own create counts do not affect it.
		int result = 1;
		try {
			if (entity != null) {
				Dao<Ocorrencia, ?> daoOcorrencia = getORMDaoProvider().getOcorrenciaORMDao();
				if (daoOcorrencia.create(entity) <= 0) {
					result = 0;
				}
				if (entity.listaNotaFiscal != null) {
					Dao<OcorrenciaNotaFiscal, ?> daoOcorrenciaNotaFiscalDao = getORMDaoProvider().getOcorrenciaNotaFiscalORMDao();
					for (OcorrenciaNotaFiscal notaFiscal : entity.listaNotaFiscal) {
						notaFiscal.ocorrencia = entity;
						daoOcorrenciaNotaFiscalDao.create(notaFiscal);
					}
				}
			}
		} catch (Exception e) {
			ExceptionFormaterUtil.toLog(e);
			result = -1;
		} finally {
			// Runs even on failure or null input, so the next DAO request reopens the helper.
			getORMDaoProvider().releaseDatabase();
		}
		return result;
	}
}

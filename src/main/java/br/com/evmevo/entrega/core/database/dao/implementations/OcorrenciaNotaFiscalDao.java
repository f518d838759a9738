/*
 * Gives OcorrenciaNotaFiscal rows the behaviour of BaseDaoImpl and adds nothing of its own. The
 * constructor hands the provider and DaoFactory straight to the base class.
 */
package br.com.evmevo.entrega.core.database.dao.implementations;

import br.com.evmevo.entrega.core.database.dao.DaoFactory;
import br.com.evmevo.entrega.core.database.dao.interfaces.BaseDaoImpl;
import br.com.evmevo.entrega.core.database.dao.interfaces.IORMLiteDatabase;
import br.com.evmevo.entrega.core.database.dao.interfaces.IOcorrenciaNotaFiscalDao;
import br.com.evmevo.entrega.model.OcorrenciaNotaFiscal;

public class OcorrenciaNotaFiscalDao extends BaseDaoImpl<OcorrenciaNotaFiscal> implements IOcorrenciaNotaFiscalDao {

	public OcorrenciaNotaFiscalDao(IORMLiteDatabase ormDaoProvider, DaoFactory daoFactory) {
		super(ormDaoProvider, daoFactory);
	}
}

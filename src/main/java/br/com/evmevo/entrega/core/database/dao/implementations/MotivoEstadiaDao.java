/*
 * Gives MotivoEstadia entities the generic persistence behaviour of BaseDaoImpl under the
 * IMotivoEstadiaDao contract, adding nothing; the constructor only forwards the provider and
 * factory.
 */
package br.com.evmevo.entrega.core.database.dao.implementations;

import br.com.evmevo.entrega.core.database.dao.DaoFactory;
import br.com.evmevo.entrega.core.database.dao.interfaces.BaseDaoImpl;
import br.com.evmevo.entrega.core.database.dao.interfaces.IMotivoEstadiaDao;
import br.com.evmevo.entrega.core.database.dao.interfaces.IORMLiteDatabase;
import br.com.evmevo.entrega.model.MotivoEstadia;

public class MotivoEstadiaDao extends BaseDaoImpl<MotivoEstadia> implements IMotivoEstadiaDao {
    public MotivoEstadiaDao(IORMLiteDatabase databaseProvider, DaoFactory DaoFactory) {
        super(databaseProvider, DaoFactory);
    }
}

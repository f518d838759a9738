/*
 * Gives MotivoPNP entities the generic persistence behaviour of BaseDaoImpl under the
 * IMotivoPNPDao contract, adding nothing; the constructor only forwards the provider and factory.
 */
package br.com.evmevo.entrega.core.database.dao.implementations;

import br.com.evmevo.entrega.core.database.dao.DaoFactory;
import br.com.evmevo.entrega.core.database.dao.interfaces.BaseDaoImpl;
import br.com.evmevo.entrega.core.database.dao.interfaces.IMotivoPNPDao;
import br.com.evmevo.entrega.core.database.dao.interfaces.IORMLiteDatabase;
import br.com.evmevo.entrega.model.MotivoPNP;

public class MotivoPNPDao extends BaseDaoImpl<MotivoPNP> implements IMotivoPNPDao {
    public MotivoPNPDao(IORMLiteDatabase databaseProvider, DaoFactory DaoFactory) {
        super(databaseProvider, DaoFactory);
    }
}

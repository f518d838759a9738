/*
 * Gives CategoriaPdvCritico entities the generic persistence behaviour of BaseDaoImpl under the
 * ICategoriaPdvCriticoDao contract, with no queries of its own; the constructor only forwards the
 * provider and factory.
 */
package br.com.evmevo.entrega.core.database.dao.implementations;

import br.com.evmevo.entrega.core.database.dao.DaoFactory;
import br.com.evmevo.entrega.core.database.dao.interfaces.BaseDaoImpl;
import br.com.evmevo.entrega.core.database.dao.interfaces.ICategoriaPdvCriticoDao;
import br.com.evmevo.entrega.core.database.dao.interfaces.IORMLiteDatabase;
import br.com.evmevo.entrega.model.CategoriaPdvCritico;

public class CategoriaPdvCriticoDao extends BaseDaoImpl<CategoriaPdvCritico> implements ICategoriaPdvCriticoDao {
    public CategoriaPdvCriticoDao(IORMLiteDatabase databaseProvider, DaoFactory DaoFactory) {
        super(databaseProvider, DaoFactory);
    }
}

/*
 * Gives Troca the generic insert, update, lookup, delete and clear operations of BaseDaoImpl. That
 * class finds Troca as its entity by reading the type argument this subclass passes to its
 * superclass.
 */
package br.com.evmevo.entrega.core.database.dao.implementations;

import br.com.evmevo.entrega.core.database.dao.DaoFactory;
import br.com.evmevo.entrega.core.database.dao.interfaces.BaseDaoImpl;
import br.com.evmevo.entrega.core.database.dao.interfaces.IORMLiteDatabase;
import br.com.evmevo.entrega.core.database.dao.interfaces.ITrocaDao;
import br.com.evmevo.entrega.model.Troca;

public class TrocaDao extends BaseDaoImpl<Troca> implements ITrocaDao {
    public TrocaDao(final IORMLiteDatabase ormLiteDatabaseInterface, final DaoFactory daoFactory) {
        super(ormLiteDatabaseInterface, daoFactory);
    }
}

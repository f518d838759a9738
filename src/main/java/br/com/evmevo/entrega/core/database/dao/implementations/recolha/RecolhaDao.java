/*
 * Gives Recolha the generic BaseDaoImpl operations. That class resolves Recolha as its entity by
 * reading the type argument of this subclass's superclass.
 */
package br.com.evmevo.entrega.core.database.dao.implementations.recolha;

import br.com.evmevo.entrega.core.database.dao.DaoFactory;
import br.com.evmevo.entrega.core.database.dao.interfaces.BaseDaoImpl;
import br.com.evmevo.entrega.core.database.dao.interfaces.IORMLiteDatabase;
import br.com.evmevo.entrega.core.database.dao.interfaces.Recolha.IRecolhaDao;
import br.com.evmevo.entrega.model.recolha.Recolha;

public class RecolhaDao extends BaseDaoImpl<Recolha> implements IRecolhaDao {
    public RecolhaDao(final IORMLiteDatabase ormLiteDatabaseInterface, final DaoFactory daoFactory) {
        super(ormLiteDatabaseInterface, daoFactory);
    }
}

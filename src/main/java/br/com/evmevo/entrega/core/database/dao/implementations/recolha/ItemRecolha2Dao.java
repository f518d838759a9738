/*
 * Gives ItemRecolha2 every generic persistence and query operation from BaseDaoImpl. That class
 * finds the entity class by reflection on the type argument declared here.
 */
package br.com.evmevo.entrega.core.database.dao.implementations.recolha;

import br.com.evmevo.entrega.core.database.dao.DaoFactory;
import br.com.evmevo.entrega.core.database.dao.interfaces.BaseDaoImpl;
import br.com.evmevo.entrega.core.database.dao.interfaces.IORMLiteDatabase;
import br.com.evmevo.entrega.core.database.dao.interfaces.Recolha.IItemRecolha2Dao;
import br.com.evmevo.entrega.model.recolha.ItemRecolha2;

public class ItemRecolha2Dao extends BaseDaoImpl<ItemRecolha2> implements IItemRecolha2Dao {
    public ItemRecolha2Dao(final IORMLiteDatabase ormLiteDatabaseInterface, final DaoFactory daoFactory) {
        super(ormLiteDatabaseInterface, daoFactory);
    }
}

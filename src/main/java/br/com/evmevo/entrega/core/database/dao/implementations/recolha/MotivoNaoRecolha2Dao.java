/*
 * Provides MotivoNaoRecolha2 storage using only the inherited BaseDaoImpl logic. That logic
 * resolves its entity class from this subclass's superclass type argument, so no further code is
 * needed.
 */
package br.com.evmevo.entrega.core.database.dao.implementations.recolha;

import br.com.evmevo.entrega.core.database.dao.DaoFactory;
import br.com.evmevo.entrega.core.database.dao.interfaces.BaseDaoImpl;
import br.com.evmevo.entrega.core.database.dao.interfaces.IORMLiteDatabase;
import br.com.evmevo.entrega.core.database.dao.interfaces.Recolha.IMotivoNaoRecolha2Dao;
import br.com.evmevo.entrega.model.recolha.MotivoNaoRecolha2;

public class MotivoNaoRecolha2Dao extends BaseDaoImpl<MotivoNaoRecolha2> implements IMotivoNaoRecolha2Dao {
    public MotivoNaoRecolha2Dao(final IORMLiteDatabase ormLiteDatabaseInterface, final DaoFactory daoFactory) {
        super(ormLiteDatabaseInterface, daoFactory);
    }
}

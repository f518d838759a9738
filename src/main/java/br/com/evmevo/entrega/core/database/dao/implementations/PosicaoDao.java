/*
 * Gives Posicao rows the behaviour of BaseDaoImpl and adds nothing of its own. The constructor
 * passes the provider and DaoFactory straight to the base class.
 */
package br.com.evmevo.entrega.core.database.dao.implementations;

import br.com.evmevo.entrega.core.database.dao.DaoFactory;
import br.com.evmevo.entrega.core.database.dao.interfaces.BaseDaoImpl;
import br.com.evmevo.entrega.core.database.dao.interfaces.IORMLiteDatabase;
import br.com.evmevo.entrega.core.database.dao.interfaces.IPosicaoDao;
import br.com.evmevo.entrega.position.data.Posicao;

public class PosicaoDao extends BaseDaoImpl<Posicao> implements IPosicaoDao {

    public PosicaoDao(IORMLiteDatabase ormDaoProvider,
                      DaoFactory daoFactory) {
        super(ormDaoProvider, daoFactory);
    }
}

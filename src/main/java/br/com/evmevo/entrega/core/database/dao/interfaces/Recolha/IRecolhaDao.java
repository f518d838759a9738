/*
 * Binds the base DAO contract to Recolha and adds no methods beyond it.
 */
package br.com.evmevo.entrega.core.database.dao.interfaces.Recolha;

import br.com.evmevo.entrega.core.database.dao.interfaces.IBaseDao;
import br.com.evmevo.entrega.model.recolha.Recolha;

public interface IRecolhaDao extends IBaseDao<Recolha> {
}

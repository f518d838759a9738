/*
 * Binds the base DAO contract to ItemRecolha2 and declares no extra methods of its own.
 */
package br.com.evmevo.entrega.core.database.dao.interfaces.Recolha;

import br.com.evmevo.entrega.core.database.dao.interfaces.IBaseDao;
import br.com.evmevo.entrega.model.recolha.ItemRecolha2;

public interface IItemRecolha2Dao extends IBaseDao<ItemRecolha2>{
}

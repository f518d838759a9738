/*
 * Binds the base DAO contract to Troca and declares no further methods.
 */
package br.com.evmevo.entrega.core.database.dao.interfaces;

import br.com.evmevo.entrega.model.Troca;

public interface ITrocaDao extends IBaseDao<Troca> {

}

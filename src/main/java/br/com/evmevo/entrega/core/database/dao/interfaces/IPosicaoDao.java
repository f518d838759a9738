/*
 * Binds the base DAO contract to Posicao and adds no methods of its own.
 */
package br.com.evmevo.entrega.core.database.dao.interfaces;

import br.com.evmevo.entrega.position.data.Posicao;

public interface IPosicaoDao extends IBaseDao<Posicao> {

}

/*
 * Types the generic DAO contract to Avaliacao and adds no methods.
 */
package br.com.evmevo.entrega.core.database.dao.interfaces;

import br.com.evmevo.entrega.model.Avaliacao;

public interface IAvaliacaoDao extends IBaseDao<Avaliacao> {
}

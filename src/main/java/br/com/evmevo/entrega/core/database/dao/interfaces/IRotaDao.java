/*
 * Rota DAO contract: the base operations plus one route lookup controlled by a boolean filter
 * flag.
 */
package br.com.evmevo.entrega.core.database.dao.interfaces;

import br.com.evmevo.entrega.model.Rota;

public interface IRotaDao extends IBaseDao<Rota> {

    Rota buscarRota(boolean isFiltroComTodos) throws Exception;

}

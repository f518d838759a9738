/*
 * Adds one Log-specific removal call, removerLogSemanal, to the generic contract.
 */
package br.com.evmevo.entrega.core.database.dao.interfaces;

import br.com.evmevo.entrega.model.Log;

public interface ILogDao extends IBaseDao<Log> {
    void removerLogSemanal();
}

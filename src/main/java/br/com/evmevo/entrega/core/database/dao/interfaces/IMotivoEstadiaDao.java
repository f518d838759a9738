/*
 * Types the generic DAO contract to MotivoEstadia and adds no methods.
 */
package br.com.evmevo.entrega.core.database.dao.interfaces;

import br.com.evmevo.entrega.model.MotivoEstadia;

public interface IMotivoEstadiaDao extends IBaseDao<MotivoEstadia> {
}

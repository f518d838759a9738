/*
 * Types the generic DAO contract to MotivoPNP and adds no methods.
 */
package br.com.evmevo.entrega.core.database.dao.interfaces;

import br.com.evmevo.entrega.model.MotivoPNP;

public interface IMotivoPNPDao extends IBaseDao<MotivoPNP> {
}

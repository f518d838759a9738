/*
 * Types the generic DAO contract to CategoriaPdvCritico and adds no methods.
 */
package br.com.evmevo.entrega.core.database.dao.interfaces;

import br.com.evmevo.entrega.model.CategoriaPdvCritico;

public interface ICategoriaPdvCriticoDao extends IBaseDao<CategoriaPdvCritico> {
}

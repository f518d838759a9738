/*
 * Adds a getParadaEmAndamento lookup to the generic Parada contract.
 */
package br.com.evmevo.entrega.core.database.dao.interfaces;

import br.com.evmevo.entrega.model.Parada;

public interface IParadaDao extends IBaseDao<Parada> {
    Parada getParadaEmAndamento();
}

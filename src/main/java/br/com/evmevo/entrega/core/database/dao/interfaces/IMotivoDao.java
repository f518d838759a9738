/*
 * Adds a lookup by a boxed Long code to the generic Motivo contract.
 */
package br.com.evmevo.entrega.core.database.dao.interfaces;

import br.com.evmevo.entrega.model.Motivo;

public interface IMotivoDao extends IBaseDao<Motivo> {
    Motivo buscarPeloCodigo(Long codigoCriadoMotivo);
}

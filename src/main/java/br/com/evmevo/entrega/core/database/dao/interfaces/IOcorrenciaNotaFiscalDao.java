/*
 * Types the generic DAO contract to OcorrenciaNotaFiscal and adds no methods.
 */
package br.com.evmevo.entrega.core.database.dao.interfaces;

import br.com.evmevo.entrega.model.OcorrenciaNotaFiscal;

public interface IOcorrenciaNotaFiscalDao extends IBaseDao<OcorrenciaNotaFiscal> {
}

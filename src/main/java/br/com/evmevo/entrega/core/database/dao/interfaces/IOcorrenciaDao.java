/*
 * Adds an int-returning inserir alongside the generic persistir for Ocorrencia.
 */
package br.com.evmevo.entrega.core.database.dao.interfaces;

import br.com.evmevo.entrega.model.Ocorrencia;

public interface IOcorrenciaDao extends IBaseDao<Ocorrencia> {
    int inserir(Ocorrencia t);
}

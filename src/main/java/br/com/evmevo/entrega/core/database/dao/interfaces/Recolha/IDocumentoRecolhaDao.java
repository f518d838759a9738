/*
 * Binds the base DAO contract to DocumentoRecolha and declares no extra methods of its own.
 */
package br.com.evmevo.entrega.core.database.dao.interfaces.Recolha;

import br.com.evmevo.entrega.core.database.dao.interfaces.IBaseDao;
import br.com.evmevo.entrega.model.recolha.DocumentoRecolha;

public interface IDocumentoRecolhaDao extends IBaseDao<DocumentoRecolha>{
}

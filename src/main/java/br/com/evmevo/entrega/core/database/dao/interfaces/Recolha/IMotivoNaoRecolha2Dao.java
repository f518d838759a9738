/*
 * Binds the base DAO contract to MotivoNaoRecolha2 and declares no extra methods of its own.
 */
package br.com.evmevo.entrega.core.database.dao.interfaces.Recolha;

import br.com.evmevo.entrega.core.database.dao.interfaces.IBaseDao;
import br.com.evmevo.entrega.model.recolha.MotivoNaoRecolha2;

public interface IMotivoNaoRecolha2Dao extends IBaseDao<MotivoNaoRecolha2>{
}

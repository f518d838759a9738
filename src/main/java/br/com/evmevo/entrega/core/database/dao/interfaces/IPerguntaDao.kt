/*
 * Adds to IBaseDao for Pergunta one lookup taking an Int, declared to throw SQLException.
 */
package br.com.evmevo.entrega.core.database.dao.interfaces

import br.com.evmevo.entrega.model.Pergunta
import java.sql.SQLException

interface IPerguntaDao : IBaseDao<Pergunta>{
    @Throws(SQLException::class)
    fun buscar(codigoCategora :  Int) : List<Pergunta>
}

/*
 * Reads Pergunta rows through the DAO that the inherited getControllerDAO returns. It runs an
 * unfiltered query builder and always hands back a list, even when the query yields null.
 */
package br.com.evmevo.entrega.core.database.dao.implementations

import br.com.evmevo.entrega.core.database.dao.DaoFactory
import br.com.evmevo.entrega.core.database.dao.interfaces.BaseDaoImpl
import br.com.evmevo.entrega.core.database.dao.interfaces.IORMLiteDatabase
import br.com.evmevo.entrega.core.database.dao.interfaces.IPerguntaDao
import br.com.evmevo.entrega.model.Pergunta
import java.sql.SQLException

class PerguntaDao(databaseProvider: IORMLiteDatabase, daoFactory: DaoFactory) :
BaseDaoImpl<Pergunta>(databaseProvider, daoFactory), IPerguntaDao {

    /**
     * Holds the same provider passed to the superclass constructor, as a public mutable property.
     */
    var databaseProvider:IORMLiteDatabase = databaseProvider


    // Returns every Pergunta; codigoCategora is not used as a filter
    @Throws(SQLException::class)
    override fun buscar(codigoCategora: Int): List<Pergunta> {
        val result = getControllerDAO(Pergunta::class.java).queryBuilder().query()
        // A null result becomes an empty ArrayList. The value is cast to MutableList before it is
        // returned, so any list from the query that is not mutable would fail the cast.
        return (result ?: ArrayList<Pergunta>()) as MutableList<Pergunta>
    }

}

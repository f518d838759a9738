/*
 * Loads the current route from the local database on the IO dispatcher, refreshes its two helper
 * names from a remote request and saves it. It also reports whether that refresh worked.
 */
package br.com.evmevo.entrega.repository

import br.com.evmevo.entrega.core.communication.equipe.AjudantesDto
import br.com.evmevo.entrega.core.communication.equipe.ListarAjudantesRequest
import br.com.evmevo.entrega.core.database.dao.interfaces.IRotaDao
import br.com.evmevo.entrega.model.Rota
import java.sql.SQLException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AjudantesRepository(
    private val listarAjudantesRequest: ListarAjudantesRequest,
    private val rotaDao: IRotaDao
) {
    /**
     * Set by buscarRota before atualizaAjudantesDaRota reads it, so the update must never run
     * first.
     */
    private lateinit var rota: Rota

    suspend fun buscarRota(): Pair<Rota, Boolean> {
        return withContext(Dispatchers.IO) {
            rota = buscarRotaNoBanco()
            return@withContext try {
                val ajudantes = listarAjudantesRequest.buscarAjudantes(rota.codigoRota)
                atualizaAjudantesDaRota(ajudantes)
                Pair(rota, true)
            } catch (e: Exception) {
                Pair(rota, false)
            }
        }
    }

    private fun buscarRotaNoBanco(): Rota = rotaDao.buscarRota(true)

    @Throws(SQLException::class)
    private fun atualizaAjudantesDaRota(ajudantes: AjudantesDto) {
        // Missing helper names are stored as empty strings, never null.
        rota.ajudante1 = ajudantes.ajudante1 ?: ""
        rota.ajudante2 = ajudantes.ajudante2 ?: ""
        rotaDao.persistir(rota)
    }
}

/*
 * Fetches the route's helpers on the IO dispatcher and throws an exception whose message is the
 * server's error body.
 */
package br.com.evmevo.entrega.core.communication.equipe

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ListarAjudantesRequest(private val equipeRetrofitInterface: EquipeRetrofitInterface) {

    suspend fun buscarAjudantes(codigoRota: Long): AjudantesDto = withContext(Dispatchers.IO) {
        val call = equipeRetrofitInterface.buscarEquipe(codigoRota)
        val respostaErro = call.errorBody()
        if (respostaErro != null) {
            throw Exception(respostaErro.string())
        }
        val respostaSucesso = call.isSuccessful
        // If a successful reply has an empty body, this line throws a NullPointerException.
        call.body()!!
    }
}

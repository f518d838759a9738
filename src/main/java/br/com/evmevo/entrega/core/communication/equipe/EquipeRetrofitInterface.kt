/*
 * A suspend endpoint that returns the raw Retrofit Response, so callers can check the error body
 * before reading AjudantesDto.
 */
package br.com.evmevo.entrega.core.communication.equipe

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

interface EquipeRetrofitInterface {

    @GET("api/Equipe/ListarAjudantes")
    suspend fun buscarEquipe(@Query("CodigoRota") cdRota: Long): Response<AjudantesDto>
}

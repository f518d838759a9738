/*
 * Declares the Retrofit endpoints for the database log upload, delivery KPIs, questionnaires and
 * active Hive modules. Each method returns a Call that the caller must execute or enqueue.
 */
package br.com.evmevo.entrega.core.communication.api

import br.com.evmevo.entrega.model.Avaliacao
import br.com.evmevo.entrega.model.HiveModuleRemoteEntity
import br.com.evmevo.entrega.model.KpiResponse

import java.util.ArrayList

import okhttp3.MultipartBody

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

interface ApiService {

    @Multipart
    @POST("UploadDatabaseLogMobile")
    fun uploadDatabase(@Header("cdRota") codeRoute: String, @Part file: MultipartBody.Part?): Call<Boolean>

    /**
     * Retrofit sends each element of periods as its own repeated tiposPeriodo query parameter.
     */
    @GET("BuscarIndicadoresEntregaFacil")
    fun fetchKpis(@Query("codigoRota") codeRoute: Long, @Query("tiposPeriodo") periods: ArrayList<Int>): Call<KpiResponse>

    @GET("BuscarQuestionario")
    fun buscarFormulariosAvaliacoes(@Query("codigoRota") codigoRota: Long): Call<List<Avaliacao>>

    /**
     * Unlike JsonRequestEntrega, this endpoint needs the caller to supply the plate and session
     * headers.
     */
    @GET("api/ParametrizacaoHive/ListarModulosAtivos")
    fun fetchHiveModules(@Header("placaVeiculo") vehiclePlate: String, @Header("sessionId") sessionId: String, @Query("codigoUnidadeNegocio") bussinessUnity: String): Call<List<HiveModuleRemoteEntity>>

}

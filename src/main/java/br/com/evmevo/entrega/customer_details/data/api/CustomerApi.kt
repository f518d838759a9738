/*
 * Retrofit suspend endpoints: a GET fetches customer details filtered by vehicle plate, and a PUT
 * uploads locally changed customer contacts as a JSON body.
 */
package br.com.evmevo.entrega.customer_details.data.api

import br.com.evmevo.entrega.customer_details.data.model.ChangedCustomer
import br.com.evmevo.entrega.customer_details.data.model.Customer

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Query

interface CustomerApi {

    /**
     * With the default empty plate, Retrofit still sends the placaVeiculo parameter with an empty
     * value.
     */
    @GET("WS/Servico.svc/MobileWeb/BuscarInformacoesTelaIntimidadeCliente")
    suspend fun getCustomersDetails(@Query("placaVeiculo") vehicleLicensePlate: String = ""): Response<Collection<Customer>>

    /**
     * The Unit body lets callers check only the HTTP status.
     */
    @PUT("WS/Servico.svc/MobileWeb/AtualizarInformacoesTelaIntimidade")
    suspend fun sendChangedCustomers(@Body changedCustomers: Collection<ChangedCustomer>): Response<Unit>
}

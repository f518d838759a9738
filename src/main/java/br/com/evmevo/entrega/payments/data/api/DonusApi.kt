/*
 * Declares the payments service calls as Retrofit suspend functions: a form-encoded POST to
 * tracking that trades client and secret for a Token, and a GET of a merchant's payments on a map.
 */
package br.com.evmevo.entrega.payments.data.api

import br.com.evmevo.entrega.payments.data.model.Payment
import br.com.evmevo.entrega.payments.data.model.Token
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface DonusApi {

    @FormUrlEncoded
    @POST("tracking")
    suspend fun getToken(@Field("client") client: String, @Field("secret") secret: String): Response<Token>

    @GET("maps/{map}/merchants/{merchant}/payments")
    suspend fun getPayments(@Path("map") map: String, @Path("merchant") merchant: String): Response<Payment>
}
